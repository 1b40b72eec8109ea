// Plain stand-in for the banner ad view of play-services-ads, because that library is not served.
// It only lets layouts hold the view; no ad is requested or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests nothing: no ad is served.
     */
    public void loadAd(AdRequest request) {
    }
}
