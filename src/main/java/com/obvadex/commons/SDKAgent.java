/*
 * Static facade the game calls into. onCreate must run first. It stores the activity that
 * showOffer and showMore start WebActivity from, records whether this is the first launch, sets
 * the icon and page directories, and loads the ad list. The Umeng type and Facebook flag must be
 * set before onCreate, because it reads them only once. Ad calls go to AdNetwork as a kind plus a
 * placement string, and the coin listener and exchange rate turn coin counts into rewards.
 */
package com.obvadex.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.appevents.AppEventsLogger;
import com.obvadex.commons.activity.WebActivity;
import com.obvadex.commons.ads.AdNetwork;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import e.g.AdDataManager;
import e.g.AdSettings;
import e.g.CoinSettings;
import e.g.ResUtils;

import java.util.Locale;

/** The SDK's entry point: its settings, the activity's lifecycle, the walls and the ad placements. */
public class SDKAgent {
    /**
     * Read only in onCreate, so it has no effect once onCreate has run.
     */
    private static boolean facebookAnalytics;
    private static TaskActiveListener taskActiveListener;
    /**
     * Set by the last onCreate, and showOffer and showMore start their pages from it, so onCreate
     * must come before them.
     */
    private static Activity activity;

    /**
     * Read by onCreate, onResume, onPause, setLevel and EventTracker; AdSettings.umengType lists
     * what each value means.
     */
    public static void setUmengAnalyticsType(int type) {
        AdSettings.umengType = type;
    }

    public static void setFacebookAnalytics(boolean enabled) {
        facebookAnalytics = enabled;
    }

    /** Coins are paid, and shown on the walls, once a listener takes them. */
    public static void setTaskActivedListener(TaskActiveListener listener) {
        taskActiveListener = listener;
        // Passing null turns coins off again.
        CoinSettings.coinsEnabled = listener != null;
    }

    public static void setCoinUnit(String unit) {
        AdSettings.offerCoins = unit;
    }

    public static void setCoinCurrency(float exchangeRate) {
        // reward multiplies coin counts by this rate and truncates the result; the rate starts at
        // 1.
        CoinSettings.exchangeRate = exchangeRate;
    }

    public static void onCreate(Activity activity) {
        SDKAgent.activity = activity;
        Context context = activity.getApplicationContext();
        // These are the same preferences where AdDataManager records followed tasks.
        SharedPreferences prefs = context.getSharedPreferences(AdDataManager.PREFS, Context.MODE_PRIVATE);
        // The user type is 0 on the first launch, while the "launched" flag is still absent, and 1
        // on every later launch.
        AdSettings.setAppInfo(new AdSettings.AppInfo(context, Locale.getDefault().getLanguage(),
                context.getPackageName(), prefs.getBoolean("launched", false) ? 1 : 0));
        // Written only after AppInfo is built, so the current launch still counts as the first.
        prefs.edit().putBoolean("launched", true).apply();
        // Ends in a slash, because IconStore.hasIcon appends file names directly.
        AdSettings.iconDir = context.getFilesDir() + "/easygame/icon/";
        AdSettings.webDir = "android_asset/easygame";
        // Reads the ads and templates and keeps the app context; hasOffer, hasMore and the walls
        // all depend on this.
        AdDataManager.getInstance().load(context);
        // Only type 1 initialises UMGameAgent; any other non-zero type uses MobclickAgent alone.
        if (AdSettings.umengType == 1) {
            UMGameAgent.init(context);
        }
        if (facebookAnalytics) {
            AppEventsLogger.activateApp(activity.getApplication());
        }
    }

    public static void onResume(Activity activity) {
        if (AdSettings.umengType != 0) {
            MobclickAgent.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (AdSettings.umengType != 0) {
            MobclickAgent.onPause(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        // Takes down every placement that can stay on screen.
        hideBanner(activity);
        hideNative(activity);
        hideIcon(activity);
    }

    public static void setLevel(int level) {
        // Player level is sent only in Umeng's game scenario.
        if (AdSettings.umengType == 1) {
            UMGameAgent.setPlayerLevel(level);
        }
    }

    /** Pays coins, at the exchange rate, to the game's listener. */
    public static void reward(Context context, int coins) {
        if (taskActiveListener != null) {
            // Example: 100 coins at rate 0.2 pay 20. The cast truncates, so 7 coins at 0.2 (1.4)
            // pay 1.
            taskActiveListener.onReward(context, (int) (coins * CoinSettings.exchangeRate));
        }
    }

    /**
     * The message is looked up by name from the app's string resources, and each button forwards
     * to the listener.
     */
    public static void showExit(Activity activity, final ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(ResUtils.getStringId("easygame_exit_message"))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNo();
                    }
                })
                .show();
    }

    public static void exit(Activity activity) {
        activity.finish();
    }

    /**
     * taskType travels as an extra next to the offer wall type; AdDataManager reads 0 as every
     * task, 1 as install tasks and 2 as follow tasks.
     */
    public static void showOffer(int taskType) {
        activity.startActivity(new Intent(activity, WebActivity.class)
                .putExtra(WebActivity.AD_TYPE, AdSettings.offerType).putExtra(WebActivity.AD_TASK_TYPE, taskType));
    }

    public static boolean hasOffer() {
        // True when any offer, of any task type, is neither installed nor followed.
        return !AdDataManager.getInstance().getOfferList(0).isEmpty();
    }

    public static void showMore() {
        activity.startActivity(new Intent(activity, WebActivity.class).putExtra(WebActivity.AD_TYPE, AdSettings.moreType));
    }

    public static boolean hasMore() {
        // True when any more-games entry is not installed.
        return !AdDataManager.getInstance().getMoreList().isEmpty();
    }

    public static void showBanner(Activity activity) {
        // Banners always use the placement "default".
        AdNetwork.show("banner", "default");
    }

    public static void hideBanner(Activity activity) {
        AdNetwork.hide("banner");
    }

    public static void showInterstitial(String placement) {
        AdNetwork.show("interstitial", placement);
    }

    /** An interstitial at a level: stage 1 before it, 2 after it. */
    public static void showInterstitial(boolean levelAd, int stage, String placement) {
        // Example: with levelAd, placement "menu" at stage 1 becomes "menu before level" and at
        // any other stage "menu after level"; without levelAd the placement passes unchanged.
        AdNetwork.show("interstitial", levelAd ? placement + (stage == 1 ? " before" : " after") + " level" : placement);
    }

    public static void showNative(Activity activity, int width, int height, int x, int y, String placement) {
        // The size and position are appended to the placement, e.g. "shop 300x250 at 10,20".
        AdNetwork.show("native", placement + " " + width + "x" + height + " at " + x + "," + y);
    }

    public static void hideNative(Activity activity) {
        AdNetwork.hide("native");
    }

    public static boolean hasNative(String placement) {
        return AdNetwork.has("native", placement);
    }

    public static void showVideo(String placement) {
        AdNetwork.show("video", placement);
    }

    public static boolean hasVideo(String placement) {
        return AdNetwork.has("video", placement);
    }

    public static void showIcon(Activity activity, int width, int height, int x, int y, IconClickListener listener) {
        // The placement string holds only the size and position, e.g. "64x64 at 0,0".
        AdNetwork.show("icon", width + "x" + height + " at " + x + "," + y);
    }

    public static void hideIcon(Activity activity) {
        AdNetwork.hide("icon");
    }

    public static boolean hasIcon() {
        // Checked under the "default" placement.
        return AdNetwork.has("icon", "default");
    }

    public static void showInterstitialGift(String placement) {
        // Gifts are a separate AdNetwork kind, "gift".
        AdNetwork.show("gift", placement);
    }

    public static boolean hasInterstitialGift(String placement) {
        return AdNetwork.has("gift", placement);
    }
}
