// Stand-in for Google Mobile Ads 20+'s AdapterResponseInfo (not in the served 19.x): the ad source
// that filled a response.
package com.google.android.gms.ads;

public abstract class AdapterResponseInfo {
    public abstract String getAdSourceName();
}
