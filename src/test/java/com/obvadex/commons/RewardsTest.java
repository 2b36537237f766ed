/*
 * Traces coins from the offer wall to the game. A follow task pays as soon as its page opens and
 * then leaves the wall. An install task pays only when its package's install broadcast arrives,
 * and only once. Rewards show up as the game's OfferTaskOk log line, with the exchange rate
 * already applied.
 */
package com.obvadex.commons;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.obvadex.commons.activity.WebActivity;
import com.obvadex.towerclashtd.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private WebActivity openOfferWall(UnityPlayerActivity game) {
        game.ShowOfferAd();
        WebActivity web = TestGame.openWeb(game);
        // Fetches the wall's data, as the page would on load.
        TestGame.call(web, "OfferBridge://offer/getOfferDatas?");
        return web;
    }

    private Intent packageAdded(UnityPlayerActivity game, String pkgname) {
        // Addressed to MonitorReceiver directly; the install test explains why.
        return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkgname)).setClass(game, MonitorReceiver.class);
    }

    @Test
    public void followTaskPaysAtOnceAndLeavesTheWall() throws Exception {
        UnityPlayerActivity game = TestGame.start().get();
        WebActivity web = openOfferWall(game);

        // Opens task 1's details and then follows it.
        TestGame.call(web, "OfferBridge://offer/gotoTaskDetial?1");
        TestGame.call(web, "OfferBridge://offer/gotoFollow?");

        assertEquals("https://example.com/follow", shadowOf(web).getNextStartedActivity().getDataString());
        TestGame.assertLogged("UnityPlayer: SDKInterface.OfferTaskOk(10)");
        // After the follow, only the install offer is left.
        JSONArray list = new JSONObject(TestGame.call(web, "OfferBridge://offer/getOfferDatas?")).getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals("com.example.samplepuzzle", list.getJSONObject(0).getString("pkgname"));
    }

    @Test
    public void installTaskPaysOnceWhenItsPackageIsAdded() {
        UnityPlayerActivity game = TestGame.start().get();
        WebActivity web = openOfferWall(game);
        TestGame.call(web, "OfferBridge://offer/gotoMarket?0");
        // A click by itself pays nothing.
        TestGame.assertNotLogged("OfferTaskOk");

        // Robolectric registers a manifest receiver with its filter's actions only, not its data
        // scheme, so the system's broadcast names the receiver here.
        Intent added = packageAdded(game, "com.example.samplepuzzle");
        game.sendBroadcast(added);
        // Broadcasts are delivered on the main looper, so it must be idled before the log is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        TestGame.assertLogged("UnityPlayer: SDKInterface.OfferTaskOk(20)");

        // Cleared so that the next check sees only the repeated broadcasts.
        ShadowLog.clear();
        game.sendBroadcast(added);
        // A package that was never clicked pays nothing either.
        game.sendBroadcast(packageAdded(game, "com.example.other"));
        shadowOf(Looper.getMainLooper()).idle();
        TestGame.assertNotLogged("OfferTaskOk");
    }
}
