/*
 * Test helpers that act as Android and the page scripts would. start launches the game, openWeb
 * builds the WebActivity it last started, and call passes a prompt message to the page's chrome
 * client, as the injected bridge script would. The log assertions read Robolectric's captured log
 * as one text, so a match can span any tag.
 */
package com.obvadex.commons;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.obvadex.commons.activity.WebActivity;
import com.obvadex.towerclashtd.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import tower.clash.td.defense.free.R;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

/** Drives the game and its SDK pages as Android and the pages' scripts would. */
public final class TestGame {
    public static ActivityController<UnityPlayerActivity> start() {
        // setup takes the activity through creation to resumed.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** Opens the WebActivity that the activity started last. */
    public static WebActivity openWeb(Activity from) {
        // getNextStartedActivity consumes that intent, so a later check sees the one after it.
        return Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    public static void install(Activity activity, String pkgname) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkgname;
        // Lets AdDataManager's install check find the package.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    public static WebView webView(WebActivity web) {
        return web.findViewById(R.id.webView);
    }

    public static void pageFinished(WebActivity web) {
        WebView view = webView(web);
        // Runs the page-finished hook by hand; afterwards a wall page's last loaded url is the
        // bridge script.
        shadowOf(view).getWebViewClient().onPageFinished(view, lastUrl(web));
    }

    public static String lastUrl(WebActivity web) {
        return shadowOf(webView(web)).getLastLoadedUrl();
    }

    /** What the page's prompt gets back for message, or null when the bridge does not take it. */
    public static String call(WebActivity web, String message) {
        WebView view = webView(web);
        // The callback does nothing; only the stored result is read.
        JsPromptResult result = new JsPromptResult(r -> { });
        // False when the chrome client leaves the prompt alone, as on an ad url page.
        boolean taken = shadowOf(view).getWebChromeClient().onJsPrompt(view, "", message, "", result);
        return taken ? result.getStringResult() : null;
    }

    /** Fails unless the log, a "tag: message" line an entry, holds each of parts. */
    public static void assertLogged(String... parts) {
        String log = log();
        for (String part : parts) {
            assertThat(log, containsString(part));
        }
    }

    public static void assertNotLogged(String part) {
        assertThat(log(), not(containsString(part)));
    }

    private static String log() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // One "tag: message" line per entry.
            log.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        return log.toString();
    }
}
