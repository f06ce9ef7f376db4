// Stand-in for the binding class generated from the Calldorado SDK's layout
// cdo_settings_usa_legislation_activity_layout (the state privacy-rights screen): builds the same
// views in code: header, title, linked body text, the data-sale switch and the close button.
package com.calldorado.android.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Builds the state privacy-rights screen's views in code instead of inflating the layout file: a
 * padded vertical column inside a ScrollView, with the switch and button labels fixed in English.
 * The header, title and body texts are left empty for the caller to fill.
 */
public final class CdoSettingsUsaLegislationActivityLayoutBinding implements ViewBinding {

    private final ScrollView rootView;
    public final TextView headerTv;
    public final TextView bodyTitle;
    public final TextView bodyContent;
    public final Switch checkboxToggle;
    public final Button button;

    private CdoSettingsUsaLegislationActivityLayoutBinding(ScrollView rootView, TextView headerTv,
            TextView bodyTitle, TextView bodyContent, Switch checkboxToggle, Button button) {
        this.rootView = rootView;
        this.headerTv = headerTv;
        this.bodyTitle = bodyTitle;
        this.bodyContent = bodyContent;
        this.checkboxToggle = checkboxToggle;
        this.button = button;
    }

    public static CdoSettingsUsaLegislationActivityLayoutBinding inflate(LayoutInflater inflater) {
        Context context = inflater.getContext();
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        ScrollView root = new ScrollView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        root.addView(column);

        TextView headerTv = new TextView(context);
        headerTv.setTextSize(20);
        column.addView(headerTv);

        TextView bodyTitle = new TextView(context);
        bodyTitle.setTextSize(18);
        column.addView(bodyTitle);

        TextView bodyContent = new TextView(context);
        column.addView(bodyContent);

        Switch toggle = new Switch(context);
        toggle.setText("Do not sell my personal information");
        column.addView(toggle);

        Button button = new Button(context);
        button.setText("OK");
        column.addView(button);

        return new CdoSettingsUsaLegislationActivityLayoutBinding(root, headerTv, bodyTitle, bodyContent, toggle, button);
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
