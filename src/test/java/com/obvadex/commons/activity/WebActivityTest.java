/*
 * Drives WebActivity's pages through the bridge. The offer wall hides installed packages, shows
 * raw coins with the rate, opens the market and shows task details. The more wall reads its title
 * from the live template and opens the market or a download. The task page shows the first task
 * ad, an ad url page gets no bridge, and unknown calls answer "". Each test starts the game fresh
 * and checks the JSON strings the bridge returns.
 */
package com.obvadex.commons.activity;

import android.content.Intent;

import com.obvadex.commons.DownloadService;
import com.obvadex.commons.TestGame;
import com.obvadex.towerclashtd.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import e.g.TemplateManager;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Pages load from the app's assets, under easygame.
     */
    private static final String PAGES = "file:///android_asset/easygame/";

    @Test
    public void offerWallListsOffersLeftOpensTheMarketAndShowsTaskDetails() throws Exception {
        UnityPlayerActivity game = TestGame.start().get();
        // Installing samplepage drops it from the wall, leaving a single offer.
        TestGame.install(game, "com.example.samplepage");
        game.ShowOfferAd();
        WebActivity web = TestGame.openWeb(game);
        assertEquals(PAGES + "offerwall.htm", TestGame.lastUrl(web));

        JSONObject data = new JSONObject(TestGame.call(web, "OfferBridge://offer/getOfferDatas?"));
        assertEquals("Gems", data.getString("offerCoins"));
        JSONArray list = data.getJSONArray("list");
        assertEquals(1, list.length());
        JSONObject offer = list.getJSONObject(0);
        assertEquals("com.example.samplepuzzle", offer.getString("pkgname"));
        // coins is the raw count and exchange is the game's rate; 100 at 0.2 gives the "Earn 20"
        // shown below.
        assertEquals(100, offer.getInt("coins"));
        assertEquals(0.2, offer.getDouble("exchange"), 1e-6);

        // gotoMarket returns nothing, so the page receives "".
        assertEquals("", TestGame.call(web, "OfferBridge://offer/gotoMarket?0"));
        assertEquals("market://details?id=com.example.samplepuzzle", shadowOf(web).getNextStartedActivity().getDataString());
        // The click is reported as offer_click, labelled with the package.
        TestGame.assertLogged("Umeng: onEvent offer_click com.example.samplepuzzle");

        TestGame.call(web, "OfferBridge://offer/gotoTaskDetial?0");
        assertEquals(PAGES + "taskdetail.htm", TestGame.lastUrl(web));
        JSONObject detail = new JSONObject(TestGame.call(web, "OfferBridge://offer/getTaskDetailData?"));
        assertEquals("Install Sample Puzzle", detail.getString("title"));
        assertEquals("Earn 20", detail.getString("offerTipEarn"));
        // 0 when the page is reached from the wall, unlike the task page's 1.
        assertEquals(0, detail.getInt("showTaskTitle"));

        // Back from the details returns to the wall instead of closing the activity.
        web.onBackPressed();
        assertEquals(PAGES + "offerwall.htm", TestGame.lastUrl(web));
        assertFalse(web.isFinishing());
    }

    @Test
    public void moreWallListsTheGamesUnderTheTemplateTitleAndOpensEach() throws Exception {
        UnityPlayerActivity game = TestGame.start().get();
        game.ShowMoreAd();
        WebActivity web = TestGame.openWeb(game);
        assertEquals(PAGES + "morewall.htm", TestGame.lastUrl(web));

        JSONObject data = new JSONObject(TestGame.call(web, "MoreBridge://more/getMoreDatas?"));
        assertEquals("More Classic Apps", data.getString("moreTitle"));
        assertEquals(2, data.getJSONArray("list").length());
        // Editing the shared template changes the next answer, so the title is read on every call.
        TemplateManager.getInstance().getTemplate("more").title = "Our Games";
        assertEquals("Our Games", new JSONObject(TestGame.call(web, "MoreBridge://more/getMoreDatas?")).getString("moreTitle"));

        TestGame.call(web, "MoreBridge://more/gotoMarket?0");
        // Entry 0's link is not an apk, so the market opens.
        assertEquals("market://details?id=com.example.sampleracing", shadowOf(web).getNextStartedActivity().getDataString());
        TestGame.call(web, "MoreBridge://more/gotoMarket?1");
        // Entry 1's link is an apk, so a download service starts instead.
        Intent download = shadowOf(web).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("https://example.com/apps/samplefarm.apk", download.getStringExtra("download_url"));

        TestGame.call(web, "MoreBridge://more/exit?");
        assertTrue(web.isFinishing());
    }

    @Test
    public void taskPageShowsTheTaskAdAndItsBackButtonFinishes() throws Exception {
        UnityPlayerActivity game = TestGame.start().get();
        // The "task" type opens the task page directly, without the wall.
        Intent intent = new Intent(game, WebActivity.class).putExtra(WebActivity.AD_TYPE, "task");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(PAGES + "taskdetail.htm", TestGame.lastUrl(web));

        JSONObject detail = new JSONObject(TestGame.call(web, "OfferBridge://offer/getTaskDetailData?"));
        assertEquals("Install Sample Puzzle", detail.getString("title"));
        assertEquals(1, detail.getInt("showTaskTitle"));
        // The "task" module answers under the same protocol.
        JSONObject task = new JSONObject(TestGame.call(web, "OfferBridge://task/getTaskData?"));
        assertEquals("Install Sample Puzzle", task.getString("title"));
        // Here the tip is just "Earn", unlike "Earn 20" on the wall's detail page.
        assertEquals("Earn", task.getString("offerTipEarn"));

        // gotoOffer leaves the task page by finishing the activity.
        TestGame.call(web, "OfferBridge://offer/gotoOffer?");
        assertTrue(web.isFinishing());
    }

    @Test
    public void adPageLoadsItsUrlWithNoBridge() {
        UnityPlayerActivity game = TestGame.start().get();
        // An AD_URL page loads exactly that url.
        Intent intent = new Intent(game, WebActivity.class).putExtra(WebActivity.AD_URL, "https://example.com/ad");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        TestGame.pageFinished(web);

        assertEquals("https://example.com/ad", TestGame.lastUrl(web));
        // Null means the chrome client does not take the prompt, so this page has no bridge.
        assertNull(TestGame.call(web, "OfferBridge://offer/getOfferDatas?"));
    }

    @Test
    public void bridgeDefinesTheRegisteredMethodsAndAnswersNothingToUnknownCalls() {
        UnityPlayerActivity game = TestGame.start().get();
        game.ShowOfferAd();
        WebActivity web = TestGame.openWeb(game);

        TestGame.pageFinished(web);

        String js = TestGame.lastUrl(web);
        // After the page finishes, the last loaded url is the injected script.
        assertTrue(js.startsWith("javascript:"));
        assertThat(js, containsString("var p='OfferBridge'"));
        assertThat(js, containsString("d('offer','getOfferDatas');"));
        assertThat(js, containsString("d('offer','gotoFollow');"));
        assertThat(js, containsString("if(window.onBridgeReady)window.onBridgeReady();"));
        // An unknown module, an unknown method, the wrong protocol and a non-numeric index all
        // answer "" instead of failing.
        assertEquals("", TestGame.call(web, "OfferBridge://nothing/getOfferDatas?"));
        assertEquals("", TestGame.call(web, "OfferBridge://offer/nothing?"));
        assertEquals("", TestGame.call(web, "MoreBridge://offer/getOfferDatas?"));
        assertEquals("", TestGame.call(web, "OfferBridge://offer/gotoMarket?x"));
    }
}
