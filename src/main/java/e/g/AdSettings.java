/*
 * Static settings shared across the SDK. SDKAgent.onCreate fills appInfo, iconDir and webDir, and
 * SDKAgent's setters fill offerCoins and umengType. ResUtils and EventTracker read appInfo's
 * context, so appInfo is null until onCreate has run.
 */
package e.g;

import android.content.Context;

import java.io.File;

public class AdSettings {
    public static final String offerType = "offer";
    public static final String moreType = "more";
    /** The coin unit shown on the walls. */
    public static String offerCoins;
    public static String iconDir;
    public static String webDir;
    /** 0: no Umeng analytics, 1: Umeng's game scenario, else its plain one. */
    public static int umengType;
    private static AppInfo appInfo;
    private static final IconStore iconStore = new IconStore();

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static void setAppInfo(AppInfo info) {
        appInfo = info;
    }

    public static IconStore getIconStore() {
        return iconStore;
    }

    public static class AppInfo {
        private final Context context;
        private final String language;
        /**
         * SDKAgent passes the package name here.
         */
        private final String host;
        private final int userType;

        public AppInfo(Context context, String language, String host, int userType) {
            this.context = context;
            this.language = language;
            this.host = host;
            this.userType = userType;
        }

        public Context getContext() {
            return context;
        }

        public String getLanguage() {
            return language;
        }

        public String getHost() {
            return host;
        }

        /** 0 on the first launch, 1 after it. */
        public int getUserType() {
            return userType;
        }
    }

    /** The icons kept in iconDir, each under the encoded last segment of its url. */
    public static class IconStore {
        public boolean hasIcon(String url) {
            // Example: a url ending in "/a.png" checks iconDir plus the MD5 hex of "a.png"; a url
            // with no '/' uses the whole url.
            return new File(iconDir + FileNameUtils.encode(url.substring(url.lastIndexOf('/') + 1))).exists();
        }
    }
}
