// Stand-in for the StartApp SDK's interstitial: no ad server can be had here, so it shows nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public boolean showAd() {
        // Never shows an ad.
        return false;
    }
}
