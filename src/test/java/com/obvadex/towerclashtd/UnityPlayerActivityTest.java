/*
 * Tests UnityPlayerActivity by starting it through TestGame.start, which returns a Robolectric
 * ActivityController, and then calling the methods the game uses directly. Results are checked
 * through views, started intents, alert dialogs and the messages written by the logging classes
 * under stubs. So the strings given to TestGame.assertLogged are those classes' log text, for
 * example AdNetwork's "show interstitial home: no fill" or "onResume" under MobclickAgent's tag
 * Umeng.
 */
package com.obvadex.towerclashtd;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.commons.TestGame;
import com.obvadex.commons.activity.WebActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import tower.clash.td.defense.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    @Test
    public void startShowsUnityUnderTheNetWaitBoxAndStartsSdkAnalyticsAndBilling() {
        UnityPlayerActivity game = TestGame.start().get();

        assertTrue(((ViewGroup) game.findViewById(R.id.u3d_content)).getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.VISIBLE, game.findViewById(R.id.net_wait).getVisibility());
        TestGame.assertLogged("UMGameAgent.init",
                "activateApp tower.clash.td.defense.free",
                "init skus product_gem199,product_gem299,product_gem599,product_gem1399,product_gem3199,product_gem6999",
                "show interstitial home: no fill",
                "Umeng: onResume");
    }

    @Test
    public void keysWaitForTheFirstSceneWhileTouchesAndLifecycleReachUnity() {
        ActivityController<UnityPlayerActivity> controller = TestGame.start();
        UnityPlayerActivity game = controller.get();
        // Empties Robolectric's captured log, which drops the startup entries before the input and
        // lifecycle checks.
        ShadowLog.clear();

        // Before FirstSceneLoaded, key events must not reach UnityPlayer.injectEvent, while the
        // touch below must.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        TestGame.assertNotLogged("injectEvent");
        long now = SystemClock.uptimeMillis();
        // The arguments are down time, event time, action, x = 10, y = 10 and meta state 0.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        TestGame.assertLogged("injectEvent MotionEvent");

        // FirstSceneLoaded hides net_wait as INVISIBLE, not GONE, and from then on keys are
        // injected into Unity too.
        game.FirstSceneLoaded();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.net_wait).getVisibility());
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        TestGame.assertLogged("injectEvent KeyEvent { action=ACTION_DOWN");

        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        // ORIENTATION_LANDSCAPE is 2, which is why the expected log reads "configurationChanged
        // 2".
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // On pause, Umeng is told before UnityPlayer; on resume the order is reversed. Destroying
        // the activity hides the banner, native and icon ads, quits Unity, and ends billing last.
        controller.pause().resume().windowFocusChanged(false).configurationChange(landscape);
        controller.pause().stop().destroy();
        TestGame.assertLogged("Umeng: onPause\nUnityPlayer: pause",
                "UnityPlayer: resume\nUmeng: onResume",
                "windowFocusChanged false",
                "configurationChanged 2",
                "hide banner\nAdNetwork: hide native\nAdNetwork: hide icon\nUnityPlayer: quit",
                "Billing: onDestroy");
    }

    @Test
    public void purchaseRunsTheBillingFlowWhichRefuses() {
        UnityPlayerActivity game = TestGame.start().get();

        // Purchase reaches GooglePlayBillingUtil.callLaunchPurchaseFlow, which only logs a
        // refusal, so nothing logged as OfferTaskOk may follow.
        game.Purchase("product_gem199");

        TestGame.assertLogged("purchase product_gem199 refused");
        TestGame.assertNotLogged("OfferTaskOk");
    }

    @Test
    public void levelsAndGameEventsReachUmengWithTheirValues() {
        UnityPlayerActivity game = TestGame.start().get();

        // The level numbers reach UMGameAgent as strings. The other calls become
        // MobclickAgent.onEventValue with a one-entry map and a count of 1, e.g. ChouJiang(50)
        // gives chou_jiang {UseGems=50} 1.
        game.StartLevel(3);
        game.FinishLevel(3);
        game.FailLevel(4);
        game.ChouJiang(50);
        game.CreateTower(7);
        game.DisenchantTower(8);
        game.QuitLevel(3);
        game.UseItem(2);

        TestGame.assertLogged("startLevel 3\nUmeng: finishLevel 3\nUmeng: failLevel 4",
                "onEventValue chou_jiang {UseGems=50} 1",
                "onEventValue create {TowerID=7} 1",
                "onEventValue disenchant {TowerID=8} 1",
                "onEventValue quit_game {Level=3} 1",
                "onEventValue use_item {ItemIndex=2} 1");
    }

    @Test
    public void rateOpensTheGamesMarketPageAndSkipsItWithNoStore() {
        UnityPlayerActivity game = TestGame.start().get();

        game.Rate();

        // Rate opens the market URI built from the package name with ACTION_VIEW.
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=tower.clash.td.defense.free", market.getDataString());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves. So a second Rate must absorb that and start nothing.
        shadowOf(game.getApplication()).checkActivities(true);
        game.Rate();
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void getSignatureReturnsTheFirstSigningSignature() {
        UnityPlayerActivity game = TestGame.start().get();
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        // Signature(String) reads hex text, and Signature equality compares the bytes, so
        // GetSignature must return element 0 of the two.
        info.signatures = new Signature[] {new Signature("0a0b"), new Signature("0c0d")};

        assertEquals(new Signature("0a0b"), game.GetSignature());
    }

    @Test
    public void exitAsksAndOnlyYesFinishesTheGame() {
        UnityPlayerActivity game = TestGame.start().get();

        // ExitGameAd shows a confirmation dialog; only the positive button finishes the activity.
        game.ExitGameAd();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs any work that the button's click posted to the main looper before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        game.ExitGameAd();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void adPlacementsReachTheAdNetworkWithNoFillAndTheLevelIsReported() {
        UnityPlayerActivity game = TestGame.start().get();

        game.ShowBannerAd();
        game.HideBannerAd();
        game.ShowInterstitialAd("pause");
        game.ShowInterstitialAdBefore("level");
        game.ShowInterstitialAdAfter("level");
        game.ShowNativeAd(300, 250, 10, 20);
        game.HideNativeAd();
        game.ShowVideoAd();
        game.ShowIconAd(64, 64, 5, 6);
        game.HideIconAd();
        game.ShowGiftAd();
        // All four checks are false because AdNetwork.has always answers no fill.
        assertFalse(game.HasNativeAd() || game.HasVideoAd() || game.HasIconAd() || game.HasGiftAd());
        // SDKSetLevel goes to UMGameAgent.setPlayerLevel.
        game.SDKSetLevel(5);

        TestGame.assertLogged("show banner default", "hide banner", "show interstitial pause",
                "show interstitial level before level", "show interstitial level after level",
                "show native loading 300x250 at 10,20", "hide native", "show video success", "has video success",
                "show icon 64x64 at 5,6", "hide icon", "has icon default", "show gift gift", "has gift gift",
                "has native loading", "Umeng: setPlayerLevel 5");
    }

    @Test
    public void offerAndMoreWallsOpenWhileTheAdListHasEntriesLeft() {
        UnityPlayerActivity game = TestGame.start().get();

        assertTrue(game.HasOfferAd());
        assertTrue(game.HasMoreAd());
        // The offer wall opens WebActivity with AD_TYPE "offer" and AD_TASK_TYPE 0; the default of
        // -1 tells a missing extra apart from 0.
        game.ShowOfferAd();
        Intent offer = shadowOf(game).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("offer", offer.getStringExtra(WebActivity.AD_TYPE));
        assertEquals(0, offer.getIntExtra(WebActivity.AD_TASK_TYPE, -1));
        game.ShowMoreAd();
        assertEquals("more", shadowOf(game).getNextStartedActivity().getStringExtra(WebActivity.AD_TYPE));

        // Once these four packages are installed through TestGame.install, HasOfferAd and
        // HasMoreAd both turn false.
        for (String pkgname : new String[] {"com.example.samplepuzzle", "com.example.samplepage",
                "com.example.sampleracing", "com.example.samplefarm"}) {
            TestGame.install(game, pkgname);
        }
        assertFalse(game.HasOfferAd());
        assertFalse(game.HasMoreAd());
    }
}
