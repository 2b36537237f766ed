/*
 * Matches package install broadcasts against offers clicked on the wall and pays each one.
 */
package e.g;

import android.content.Context;
import android.content.Intent;

import com.obvadex.commons.SDKAgent;
import com.obvadex.commons.model.SelfAdData;

public class MonitorHandler {
    /** Pays an offer clicked on the wall, once, when its package is installed. */
    public static void handle(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The data is "package:<name>", so its scheme-specific part is the package name.
            // Removing the entry means a repeated broadcast finds nothing and pays nothing.
            SelfAdData offer = AdDataManager.getInstance().removeClicked(intent.getData().getSchemeSpecificPart());
            if (offer != null) {
                SDKAgent.reward(context, offer.coins);
            }
        }
    }
}
