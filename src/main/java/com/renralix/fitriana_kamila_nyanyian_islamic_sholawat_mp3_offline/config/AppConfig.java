/*
 * Mutable public static values read elsewhere; OtherAppsTest overwrites appsUrl at run time to
 * point at its local server.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.config;

/**
 * Ad unit ids and the address of the other apps list. An empty value turns its part off.
 */
public class AppConfig {
    public static boolean adsEnabled = true;
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String appsUrl = "YOUR_APPS_JSON_URL";
}
