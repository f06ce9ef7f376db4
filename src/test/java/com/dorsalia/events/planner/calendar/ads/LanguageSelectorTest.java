package com.dorsalia.events.planner.calendar.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorsalia.events.planner.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** Language selection (A24): the list of 13 languages returns the chosen code; no ad is shown. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectorTest {

    @Test
    public void choosingDeutschReturnsDeAndShowsNoAd() {
        ActivityController<LanguageSelectorActivity> controller =
                Robolectric.buildActivity(LanguageSelectorActivity.class).setup();
        LanguageSelectorActivity activity = controller.get();

        ListView list = activity.findViewById(R.id.K2);
        assertEquals(13, list.getAdapter().getCount());
        RelativeLayout banner = activity.findViewById(R.id.u);
        assertEquals(0, banner.getChildCount());

        // nothing chosen yet: OK keeps the screen open
        activity.findViewById(R.id.P4).performClick();
        assertEquals(false, activity.isFinishing());

        CheckBox deutsch = list.getAdapter().getView(0, null, list).findViewById(R.id.x2);
        deutsch.setChecked(true);
        activity.findViewById(R.id.P4).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("de", shadow.getResultIntent().getStringExtra("result_language"));
    }
}
