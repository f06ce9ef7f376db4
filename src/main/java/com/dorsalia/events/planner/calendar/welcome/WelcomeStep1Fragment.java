/*
 * Shows the first onboarding page: an HTML-formatted body, a privacy button that opens the privacy
 * policy in a browser, and a data-sell button that opens the Calldorado dialog when the SDK offers
 * that option. After the browser is launched, a delayed call restyles the privacy button and the
 * headline. refreshStyle first checks that the fragment is still attached, because it can run
 * after the user has left.
 */
package com.dorsalia.events.planner.calendar.welcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.R;
import com.calldorado.Calldorado;

import timber.log.Timber;

public class WelcomeStep1Fragment extends Fragment {

    /**
     * Kept as fields so refreshStyle can restyle them after the view is built; they are null
     * before onCreateView.
     */
    public TextView headlineText;
    public LinearLayout privacyButton;

    private void onPrivacyClicked(View v) {
        openPrivacyPolicy();
    }

    private void onDataSellClicked(View v) {
        Calldorado.showDataSellDialog(CdwApp.getInstance(), getChildFragmentManager(),
                result -> Timber.d("onClick: result = is data sell allowed %s", result));
    }

    public static WelcomeStep1Fragment newInstance() {
        return new WelcomeStep1Fragment();
    }

    public final void refreshStyle() {
        Activity activity = getActivity();
        // The delayed call can arrive after the fragment detaches or while the activity is
        // finishing, when there is no usable context to load resources from.
        if (isAdded() == false || activity == null || activity.isFinishing()) {
            return;
        }
        if (privacyButton != null) {
            privacyButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.T0));
        }

        if (headlineText != null) {
            headlineText.setText(R.string.Wl);
            headlineText.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        }
    }

    /**
     * Opens the privacy policy in a web browser and refreshes the button style
     * shortly afterwards. If the open fails, the error is logged using {@code Timber}.
     */
    public final void openPrivacyPolicy() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://legal.policy-host.example/privacy-policy/"));
            startActivity(i);
            // Posted one second later so the restyle happens while the browser is in front.
            // Handler() binds to the looper of the current thread, which here is the
            // click-handling main thread.
            new Handler().postDelayed(() -> refreshStyle(), 1000);
        } catch (Exception e) {
            Timber.w(e, "Browser open failed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.h0, container, false);
        TextView bodyText = root.findViewById(R.id.c0);
        // Html.fromHtml turns the markup in the string resource into styled text.
        bodyText.setText(Html.fromHtml(getString(R.string.Vl)));
        headlineText = root.findViewById(R.id.k4);
        privacyButton = root.findViewById(R.id.j4);
        privacyButton.setOnClickListener(this::onPrivacyClicked);

        TextView dataSellButton = root.findViewById(R.id.C5);
        // The data-sell button is optional in the layout; it is made visible only when
        // Calldorado.isDataSellOptionAvailable returns true.
        if (dataSellButton != null) {
            dataSellButton.setOnClickListener(this::onDataSellClicked);

            if (Calldorado.isDataSellOptionAvailable(CdwApp.getInstance())) {
                dataSellButton.setVisibility(View.VISIBLE);
            }
        }
        return root;
    }

}
