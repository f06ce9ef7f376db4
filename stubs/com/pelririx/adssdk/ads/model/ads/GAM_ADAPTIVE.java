// Stand-in for the pelririx ads SDK (bundled, not served): a format/strategy marker passed in AdManagerConfig.
package com.pelririx.adssdk.ads.model.ads;

public final class GAM_ADAPTIVE {
    public static final GAM_ADAPTIVE INSTANCE = new GAM_ADAPTIVE();

    private GAM_ADAPTIVE() {
    }

    @Override
    public String toString() {
        return "GAM_ADAPTIVE";
    }
}
