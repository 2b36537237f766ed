/*
 * Sends the user outside the app for an ad. Installs go to the market page, or to an apk download
 * when the link is an apk. Follow tasks open their link and pay at once.
 */
package e.g;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obvadex.commons.DownloadService;
import com.obvadex.commons.SDKAgent;
import com.obvadex.commons.model.SelfAdData;

public class MarketUtils {
    /** Opens the ad's app in the market, or downloads it when its link is an apk. */
    public static void openMarket(Activity activity, SelfAdData data, String type) {
        // Only offer wall clicks are remembered, so installs from the more wall pay nothing.
        if (AdSettings.offerType.equals(type)) {
            AdDataManager.getInstance().addClicked(data);
        }
        if (data.link != null && data.link.matches("https?://.+\\.apk")) {
            activity.startService(new Intent(activity, DownloadService.class).putExtra("download_url", data.link));
        } else {
            openUrl(activity, "market://details?id=" + data.pkgname);
        }
    }

    /** Opens the page to follow and pays the task's coins. */
    public static void openFollow(Activity activity, SelfAdData data, int coins) {
        openUrl(activity, data.link);
        // Paid as soon as the page opens; reward applies the exchange rate.
        SDKAgent.reward(activity, coins);
    }

    private static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
