// Plain stand-in for the full-screen ad of play-services-ads, because that library is not served.
// No ad is ever loaded, so b() is always false and callers go on without one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests nothing: no ad is served.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Whether an ad is loaded and can be shown: never.
     */
    public boolean b() {
        return false;
    }

    /**
     * Shows the loaded ad; there is none to show.
     */
    public void c() {
    }
}
