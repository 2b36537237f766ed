// Stand-in for Google Play billing: no store is reachable, so it answers unpaid. A purchase flow
// never completes and nothing is granted; each refusal is logged.
package com.common.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class GooglePlayBillingUtil {
    private static final String TAG = "Billing";
    private static final GooglePlayBillingUtil instance = new GooglePlayBillingUtil();

    public static GooglePlayBillingUtil getInstance() {
        return instance;
    }

    public void init(Activity activity, String base64Key, String skus) {
        Log.i(TAG, "init skus " + skus);
    }

    public void callLaunchPurchaseFlow(String sku) {
        Log.i(TAG, "purchase " + sku + " refused: billing unavailable, nothing granted");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }
}
