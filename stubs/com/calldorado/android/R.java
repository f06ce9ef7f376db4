// Stand-in for the Calldorado SDK's R class: its resources mapped to the ones in this build (the
// bottom sheet theme is Material's).
package com.calldorado.android;

public final class R {
    public static final class style {
        public static final int BottomSheetDialogTheme =
                com.google.android.material.R.style.Theme_MaterialComponents_Light_BottomSheetDialog;
    }
}
