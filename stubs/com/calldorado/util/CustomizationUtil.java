// Stand-in for the Calldorado SDK's CustomizationUtil: density-independent pixels to screen pixels.
package com.calldorado.util;

import android.content.Context;
import android.util.TypedValue;

public final class CustomizationUtil {

    private CustomizationUtil() {}

    public static int dpToPixels(int dp, Context context) {
        return getPixels(context, dp);
    }

    public static int getPixels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** For CallerAvatar: the size in pixels caller images are loaded at (72 dp). */
    public static int getCallerImageSize(Context context) {
        return dpToPixels(72, context);
    }

    // --- for AutoStartPermissionHelper: the SDK's two-button dialog ---
    public interface MaterialDialogListener {
        void onNegative(android.app.Dialog dialog);

        void onPositive(android.app.Dialog dialog);
    }

    /** A dialog with the title (none when null), message, positive and negative (none when null) buttons. */
    public static android.app.Dialog createDialog(Context context, String title, String message, String positive, String negative,
                                       MaterialDialogListener listener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setMessage(message);
        if (title != null) builder.setTitle(title);
        builder.setPositiveButton(positive, null);
        if (negative != null) builder.setNegativeButton(negative, null);
        android.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> listener.onPositive(dialog));
            if (negative != null) {
                dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> listener.onNegative(dialog));
            }
        });
        return dialog;
    }
}
