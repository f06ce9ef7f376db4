/*
 * Shows the third onboarding page: a cookie notice, a settings button that opens the privacy
 * policy through CookiePolicy, and an arrow that expands or collapses the details. toggleDetails
 * chooses its branch from the current visibility of the details text, so each tap flips between
 * two states, each with its own card colour and lock icon.
 */
package com.dorsalia.events.planner.calendar.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.util.CookiePolicy;

public class WelcomeStep3Fragment extends Fragment {

    private void onCookieSettingsClicked(View v) {
        CookiePolicy.openPrivacyPolicy(getActivity());
    }

    public static WelcomeStep3Fragment newInstance() {
        return new WelcomeStep3Fragment();
    }

    public final void toggleDetails(TextView detailsText, LinearLayout cookiesLayout, CardView card, ImageView lockIcon, View expandArrow) {
        Activity activity = getActivity();
        // Skips the toggle when the fragment has detached or the activity is finishing, because
        // the colours and drawables are loaded from the activity.
        if (isAdded() == false || activity == null || activity.isFinishing()) {
            return;
        }
        // Any missing view makes the tap do nothing, so some views can never be left toggled while
        // others are not.
        if (detailsText == null || cookiesLayout == null || card == null || lockIcon == null) {
            return;
        }
        // Only GONE counts as collapsed; VISIBLE or INVISIBLE both lead to collapsing.
        if (detailsText.getVisibility() == View.GONE) {
            detailsText.setVisibility(View.VISIBLE);
            cookiesLayout.setVisibility(View.VISIBLE);
            card.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.e0));
            lockIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.h));
        } else {
            detailsText.setVisibility(View.GONE);
            cookiesLayout.setVisibility(View.GONE);
            card.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.h0));
            lockIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.g));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.i0, container, false);
        LinearLayout generalTextContainer = root.findViewById(R.id.U3);
        generalTextContainer.setVisibility(View.VISIBLE);
        CardView cookiesLayout = root.findViewById(R.id.h4);
        ImageView lockIcon = root.findViewById(R.id.f4);
        TextView detailsText = root.findViewById(R.id.e4);
        View expandArrow = root.findViewById(R.id.g4);

        LinearLayout cookiesSettingsButton = root.findViewById(R.id.j4);
        // The button may be absent from the layout, in which case no settings click is attached.
        if (cookiesSettingsButton != null) {
            cookiesSettingsButton.setOnClickListener(this::onCookieSettingsClicked);
        }

        // expandArrow has no null check, so the layout has to contain that view.
        expandArrow.setOnClickListener(v -> toggleDetails(detailsText, cookiesSettingsButton, cookiesLayout, lockIcon, v));

        return root;
    }
}
