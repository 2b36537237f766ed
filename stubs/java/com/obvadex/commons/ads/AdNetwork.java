// Stand-in for the ad networks that SDKAgent mediates (banner, interstitial, native, video, icon,
// gift): no network is reachable, so it never has an ad, and each call is logged as no fill.
package com.obvadex.commons.ads;

import android.util.Log;

public class AdNetwork {
    private static final String TAG = "AdNetwork";

    public static boolean has(String format, String placement) {
        Log.i(TAG, "has " + format + " " + placement + ": no fill");
        return false;
    }

    public static void show(String format, String placement) {
        Log.i(TAG, "show " + format + " " + placement + ": no fill");
    }

    public static void hide(String format) {
        Log.i(TAG, "hide " + format);
    }
}
