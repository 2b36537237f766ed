/*
 * Writes SDK logs under the tag "EasyGame"; error logs the exception's text together with its
 * stack trace.
 */
package e.g;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "EasyGame";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
