// Stand-in for the Giphy UI SDK's entry point (com.giphy.sdk:ui is not served, and Giphy is an outside
// online service): configuring only records the key; nothing is fetched.
package com.giphy.sdk.ui;

import android.content.Context;

public final class Giphy {

    public static final Giphy INSTANCE = new Giphy();

    private String apiKey;

    private Giphy() {
    }

    public void configure(Context context, String apiKey, boolean verificationMode) {
        this.apiKey = apiKey;
    }
}
