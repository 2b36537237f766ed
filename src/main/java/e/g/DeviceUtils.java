/*
 * Reads the device model, the OS release string and the screen density in dots per inch from the
 * platform.
 */
package e.g;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
