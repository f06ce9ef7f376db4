// Stand-in for the pelririx ads SDK (bundled, not served): a format/strategy marker passed in AdManagerConfig.
package com.pelririx.adssdk.ads.model.ads;

public final class Sequential {
    public static final Sequential INSTANCE = new Sequential();

    private Sequential() {
    }

    @Override
    public String toString() {
        return "Sequential";
    }
}
