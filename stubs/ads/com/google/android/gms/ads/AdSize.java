// Stand-in for the Google Mobile Ads SDK's ad size: no ad server can be had here.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
