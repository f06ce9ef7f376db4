/*
 * Covers the US state privacy flow. UsaLegislationSheet is shown as a dialog fragment in a host
 * AppCompatActivity; its RecyclerView is laid out by hand so a row can be clicked, and the started
 * StateLegislationActivity intent is checked. A second test recreates the host to check the list
 * survives. The last test opens the state screen directly, switches it on, and checks both the
 * stored data-sale refusal and the local broadcast a registered receiver collects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.calldorado.CalldoradoApplication;
import com.calldorado.ui.settings.StateLegislationActivity;
import com.calldorado.util.LegislationUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * US state privacy rights: the state sheet lists the states and opens the state's screen;
 * there, turning the switch on refuses the sale of data, stores it, and sends the stop broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UsaLegislationTest {

    /**
     * Searches depth-first, the view itself first, for the first view of the given type; returns
     * null if none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void sheetListsStatesAndOpensTheChosenStatesScreen() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UsaLegislationSheet sheet = new UsaLegislationSheet(LegislationUtil.USALegislationUser.USA_LEGISLATION_STATES);
        sheet.show(host.getSupportFragmentManager(), "usa");
        // Idling lets the show transaction run, so requireView below has a view.
        shadowOf(Looper.getMainLooper()).idle();

        View root = sheet.requireView();
        RecyclerView list = find(root, RecyclerView.class);
        // The sheet lists 19 states.
        assertEquals(19, list.getAdapter().getItemCount());
        // A RecyclerView has no view holders until measured and laid out. Without this,
        // findViewHolderForAdapterPosition gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Clicking the row selects the state; the activity is started only by the accept click
        // below.
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // California
        ViewGroup column = (ViewGroup) root;
        // The accept control is taken as the last child of the sheet's root view, which is cast to
        // ViewGroup.
        column.getChildAt(column.getChildCount() - 1).performClick(); // accept

        // The shadow records the intent instead of launching the activity.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(StateLegislationActivity.class.getName(), started.getComponent().getClassName());
        // The chosen state's name travels in the "selectedState" extra.
        assertEquals("California", started.getStringExtra("selectedState"));
    }

    @Test
    public void sheetRecreatedWithItsActivityListsTheStatesAgain() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new UsaLegislationSheet(LegislationUtil.USALegislationUser.USA_LEGISLATION_STATES)
                .show(controller.get().getSupportFragmentManager(), "usa");
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment manager restores the sheet by tag with its no-argument constructor, not the
        // constructor used above. This checks the list is rebuilt without that argument.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The restored sheet is looked up in the new activity's fragment manager.
        UsaLegislationSheet sheet = (UsaLegislationSheet) controller.get().getSupportFragmentManager().findFragmentByTag("usa");
        assertEquals(19, find(sheet.requireView(), RecyclerView.class).getAdapter().getItemCount());
    }

    @Test
    public void switchingOnRefusesDataSaleAndSendsStopBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> broadcasts = new ArrayList<>();
        // Collects only the stop action through the filter below.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("CDO_SETTINGS_STOP_MY_DATA_APP"));

        // The screen's title is built from the "selectedState" extra.
        Intent intent = new Intent(app, StateLegislationActivity.class).putExtra("selectedState", "Virginia");
        StateLegislationActivity activity = Robolectric.buildActivity(StateLegislationActivity.class, intent).setup().get();
        assertEquals("Your Virginia privacy rights", activity.binding.bodyTitle.getText().toString());
        // The switch starts off.
        assertFalse(activity.binding.checkboxToggle.isChecked());

        activity.binding.checkboxToggle.performClick();
        // LocalBroadcastManager delivers through the main looper, so the receiver runs only when
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Switching on sets data sale to not accepted in the stored permissions config.
        assertFalse(CalldoradoApplication.getInstance(app).getConfigs().getPermissionsConfig().isDataSellAccepted());
        // Exactly one stop broadcast is sent.
        assertEquals(List.of("CDO_SETTINGS_STOP_MY_DATA_APP"), broadcasts);
    }
}
