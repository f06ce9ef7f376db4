/*
 * Shows a non-cancelable permission prompt in one of two modes, chosen by the "denied" argument.
 * Retry mode shows the system's label and description for the permission. Denied mode shows a
 * fixed message, and its right button opens the app settings. newInstance puts the permission and
 * mode into the fragment arguments, which onCreateDialog reads back, but keeps the callback in a
 * static field. Each button logs an analytics event, calls the callback (or records a crash report
 * if there is none) and dismisses. In denied mode, onResume checks whether the permission was
 * granted in the meantime.
 */
package com.dorsalia.events.planner.calendar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.Crashlytics;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.analytics.AnalyticsHelper;

import java.util.Locale;

/**
 * Custom dialog box to ask and check the permission status
 */

public class PermissionsDialogFragment extends DialogFragment {

    public String permission;
    /**
     * Set from the arguments in onCreateDialog; onResume depends on that having run first.
     */
    public Boolean denied = false;
    /**
     * Static, so all instances share it and each newInstance call replaces it; every use checks it
     * for null first.
     */
    public static IPermissionAlertDialog dialogCallback;
    public View dialogView;

    public static PermissionsDialogFragment newInstance(String permission, IPermissionAlertDialog callback, Boolean isDenied) {
        PermissionsDialogFragment frag = new PermissionsDialogFragment();
        Bundle args = new Bundle();
        args.putString("permission", permission);
        args.putBoolean("denied", isDenied);
        frag.setArguments(args);
        dialogCallback = callback;
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Only fragments built through newInstance have arguments; any other instance fails here.
        permission = getArguments().getString("permission");
        denied = getArguments().getBoolean("denied", false);
        PackageManager packageManager;
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.Y, null);
        packageManager = activity.getPackageManager();

        // If the package manager does not know the permission, permInfo stays null and the text
        // gets neither label nor description.
        PermissionInfo permInfo = null;
        try {
            permInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException nf) {
            nf.printStackTrace();
        }

        // The body is the label, uppercased in the device locale and followed by a blank line,
        // then either the system description (retry) or a string resource (denied).
        String promo = "";
        if (permInfo != null) {
            promo += permInfo.loadLabel(packageManager).toString().toUpperCase(Locale.getDefault()) + "\n\n";
        }
        if (!denied) {
            if (permInfo != null) {
                promo += permInfo.loadDescription(packageManager).toString();
            }
        } else {
            promo += activity.getString(R.string.Vk);
        }

        // The dialog is non-cancelable on both the builder and the fragment, so back presses and
        // outside taps cannot close it; only the buttons or onResume do.
        builder.setCancelable(false);
        this.setCancelable(false);
        TextView permInfoTextView = dialogView.findViewById(R.id.T2);
        if (permInfoTextView != null) {
            permInfoTextView.setText(promo);
        }
        FrameLayout btnAlertL = dialogView.findViewById(R.id.Z);
        FrameLayout btnAlertR = dialogView.findViewById(R.id.R3);
        TextView btnAlertPosButtonTextView = dialogView.findViewById(R.id.S3);
        // In retry mode, the left button goes to onRetryCancelClick and the right one to
        // onRetryConfirmClick; each lookup is null-checked, so a missing view just stays unbound.
        if (!denied) {
            AnalyticsHelper.getInstance(activity).showPermRetryDialogEvent(permission);
            if (btnAlertL != null) {
                btnAlertL.setOnClickListener(btnView -> onRetryCancelClick(activity, btnView));
            }
            if (btnAlertR != null) {
                btnAlertR.setOnClickListener(btnView -> onRetryConfirmClick(activity, btnView));
            }
            if (btnAlertPosButtonTextView != null) {
                btnAlertPosButtonTextView.setText(R.string.ml);
            }
        } else {
            AnalyticsHelper.getInstance(activity).showPermDeniedDialogEvent(permission);
            if (btnAlertL != null) {
                btnAlertL.setOnClickListener(btnView -> onDeniedCancelClick(activity, btnView));
            }
            if (btnAlertR != null) {
                // In denied mode, the right button opens the settings inline; onResume later
                // replaces this listener with openSettings.
                btnAlertR.setOnClickListener(btnView -> {
                    AnalyticsHelper.getInstance(activity).logEvent("perm_denied_settings_open");
                    try {
                        Utils.openAppSettings(activity);
                    } catch (Throwable throwable) {
                        Crashlytics.recordException(throwable);
                    }
                });
            }
            if (btnAlertPosButtonTextView != null) {
                btnAlertPosButtonTextView.setText(R.string.Uk);
            }
        }
        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * The cancel buttons report through onPositiveClick, and retry confirm reports through
     * onNegativeClick.
     */
    private void onRetryCancelClick(Activity activity, View btnView) {
        AnalyticsHelper.getInstance(activity).logEvent("perm_retry_cancel");
        if (dialogCallback != null) {
            dialogCallback.onPositiveClick();
        } else {
            Crashlytics.recordException(new NullPointerException("dialogCallback is null"));
        }
        // Allowing state loss lets the click close the dialog even after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }

    private void onRetryConfirmClick(Activity activity, View btnView) {
        AnalyticsHelper.getInstance(activity).logEvent("perm_retry_confirm");
        if (dialogCallback != null) {
            dialogCallback.onNegativeClick();
        } else {
            Crashlytics.recordException(new NullPointerException("dialogCallback is null"));
        }
        dismissAllowingStateLoss();
    }

    public final void onDeniedCancelClick(Activity activity, View btnView) {
        AnalyticsHelper.getInstance(activity).logEvent("perm_denied_cancel");
        if (dialogCallback != null) {
            dialogCallback.onPositiveClick();
        } else {
            Crashlytics.recordException(new NullPointerException("dialogCallback is null"));
        }
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the title area and makes the window background transparent, so only the inflated
        // layout's own background shows.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * requireActivity throws if the fragment is detached when the button is clicked.
     */
    public final void openSettings(View btnView) {
        AnalyticsHelper.getInstance(requireActivity()).logEvent("perm_denied_settings_open");
        try {
            Utils.openAppSettings(requireActivity());
        } catch (Throwable throwable) {
            Crashlytics.recordException(throwable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (denied && !TextUtils.isEmpty(permission)) {
            // If the permission is now granted, for example after a trip to the settings, the
            // callback hears it through onNegativeClick and the dialog closes; with no callback,
            // the dialog stays open.
            if (Utils.hasPermission(CdwApp.getInstance(), permission)) {
                if (dialogCallback != null) {
                    dialogCallback.onNegativeClick();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    Crashlytics.recordException(new NullPointerException("dialogCallback is null"));
                }
            } else {
                // If the permission is still denied, the right button is rebound to openSettings.
                if (dialog != null && dialogView != null) {
                    View btnAlertR = dialogView.findViewById(R.id.R3);
                    if (btnAlertR != null) {
                        btnAlertR.setOnClickListener(this::openSettings);
                    }
                }
            }
        }
    }

}
