// Stand-in for the pelririx ads SDK (bundled, not served): a format/strategy marker passed in AdManagerConfig.
package com.pelririx.adssdk.ads.model.ads;

public final class GAM_NATIVE {
    public static final GAM_NATIVE INSTANCE = new GAM_NATIVE();

    private GAM_NATIVE() {
    }

    @Override
    public String toString() {
        return "GAM_NATIVE";
    }
}
