package com.dorsalia.events.planner.calendar.util;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Helper for edge-to-edge display using the WindowInsets API.
 * Does nothing below Android 14 (API 34).
 */
public class EdgeToEdgeHelper {

    // ========================================
    // BASIC EDGE-TO-EDGE SETUP
    // ========================================

    /**
     * Enables edge-to-edge on Android 14+.
     */
    public static void enableEdgeToEdge(ComponentActivity activity) {
        // Below API 34 the window is left as the system draws it, and every method here checks the
        // same level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        EdgeToEdge.enable(activity);
    }


    /**
     * Sets the status bar appearance on Android 14+.
     */
    public static void setLightStatusBars(Window window, boolean lightIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        WindowInsetsControllerCompat controller =
            WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(lightIcons);
    }

    /**
     * Sets the navigation bar appearance on Android 14+.
     */
    public static void setLightNavigationBars(Window window, boolean lightIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightNavigationBars(lightIcons);
    }

    /**
     * Pads the header view by the system bar insets and consumes them.
     */
    public static void applyInsetsPadding(
            Window window,
            View headerView) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        // A view holds only one insets listener, so each applyInsets* call replaces whatever
        // listener was set earlier on this decor view.
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Apply padding to specific views
            if (headerView != null) {
                // Replaces the header's own padding each time insets are dispatched, so padding
                // set elsewhere is lost.
                headerView.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            }

            // Views below the decor view receive this returned value instead of the original
            // insets.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * Pads the header view by the top and side insets and the bottom view by the bottom inset.
     */
    public static void applyInsetsPaddingWithBottom(
            Window window,
            View headerView,
            View bottomView,
            int  bottomPadding,
            int  navPadding) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        // Replaces any insets listener set earlier on this decor view.
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Apply padding to specific views
            if (headerView != null) {
                // The header gets no bottom padding, since the bottom view takes the bottom inset.
                headerView.setPadding(insets.left, insets.top, insets.right, 0);
            }

            if (bottomView != null) {
                // bottomPadding goes on both sides and navPadding on top, and only the bottom edge
                // follows the insets.
                bottomView.setPadding(bottomPadding, navPadding, bottomPadding, insets.bottom);
            }

            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * Pads the horizontal view by the side insets and sizes the top and bottom views to the bar insets.
     */
    public static void applyInsetsMargins(
            Window window,
            View horizontalView,
            View topMarginView,
            View bottomMarginView) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        // Replaces any insets listener set earlier on this decor view.
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            if (horizontalView != null) {
                horizontalView.setPadding(insets.left, 0, insets.right, 0);
            }

            if (topMarginView != null) {
                // These views need MarginLayoutParams; they are sized, not padded, and their
                // margins stay untouched.
                ViewGroup.MarginLayoutParams topLayoutParams = (ViewGroup.MarginLayoutParams) topMarginView.getLayoutParams();
                // The height follows an inset value, so the view works as a spacer that is resized
                // on every dispatch.
                topLayoutParams.height = insets.top;
                topMarginView.setLayoutParams(topLayoutParams);
            }

            if (bottomMarginView != null) {
                ViewGroup.MarginLayoutParams bottomLayoutParams = (ViewGroup.MarginLayoutParams) bottomMarginView.getLayoutParams();
                bottomLayoutParams.height = insets.bottom;
                bottomMarginView.setLayoutParams(bottomLayoutParams);
            }

            return WindowInsetsCompat.CONSUMED;
        });
    }
}
