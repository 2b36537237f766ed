/*
 * Every lookup searches the host app's package, using the context that SDKAgent.onCreate stored.
 */
package e.g;

import android.content.Context;

/** Looks the app's resources up by name, as the SDK ships no R of its own. */
public class ResUtils {
    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    /**
     * Needs appInfo from onCreate; getIdentifier returns 0 when no resource has that name and
     * type.
     */
    private static int getIdentifier(String name, String type) {
        Context context = AdSettings.getAppInfo().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
