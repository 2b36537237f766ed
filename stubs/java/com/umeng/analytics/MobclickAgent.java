// Stand-in for Umeng's analytics agent, which Maven Central does not serve: it logs each call.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {
    private static final String TAG = "Umeng";

    public static void onEventValue(Context context, String id, Map<String, String> map, int value) {
        Log.i(TAG, "onEventValue " + id + " " + new TreeMap<String, String>(map) + " " + value);
    }

    public static void onEvent(Context context, String id, String label) {
        Log.i(TAG, "onEvent " + id + " " + label);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }
}
