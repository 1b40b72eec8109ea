// Plain stand-in for the ad event listener of play-services-ads, because that library is not served.
package com.google.android.gms.ads;

public class AdListener {

    /**
     * Called when the ad closes. Empty by default.
     */
    public void a() {
    }
}
