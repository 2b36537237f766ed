/*
 * A singleton that logs each ad event and also reports it when Umeng analytics is on.
 */
package e.g;

import android.content.Context;

import com.obvadex.commons.model.SelfAdData;
import com.umeng.analytics.MobclickAgent;

public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    /** Logs an ad event and reports it to Umeng as type_action, labelled with the ad's package. */
    public void track(Context context, String type, String action, SelfAdData data) {
        // A null ad gives an empty label.
        String label = data == null ? "" : data.pkgname;
        LogUtils.debug("track " + type + "_" + action + " " + label);
        if (AdSettings.umengType != 0) {
            // A null context falls back to the app context from onCreate. Example: type "offer"
            // with action "click" sends event "offer_click".
            MobclickAgent.onEvent(context != null ? context : AdSettings.getAppInfo().getContext(), type + "_" + action, label);
        }
    }
}
