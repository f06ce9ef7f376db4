/*
 * Builds a Material Snackbar with fixed colour resources for its background and message text, and
 * the theme's divider colour from AppThemeManager for its action text. It returns the snackbar
 * unshown, so the caller must call show().
 */
package com.dorsalia.events.planner.calendar.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {

    public static Snackbar createStyledSnackbar(Context context, View view, CharSequence message, int duration, View anchorView) {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        View snackbarView = snackbar.getView();

        int backgroundColor = context.getResources().getColor(R.color.r);
        int textColor = context.getResources().getColor(R.color.d);

        snackbarView.setBackgroundColor(backgroundColor);

        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(textColor);

        TextView actionView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
        actionView.setTextColor(context.getResources().getColor(AppThemeManager.getDividerColor()));

        // A null anchor keeps the default placement at the bottom of the parent that Snackbar.make
        // finds from view.
        if (anchorView != null) {
            snackbar.setAnchorView(anchorView);
        }
        return snackbar;
    }

}
