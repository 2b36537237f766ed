/*
 * Hosts the Unity player view inside an Android activity, covers it with a waiting overlay until
 * FirstSceneLoaded hides it, and forwards lifecycle, configuration, focus, key and motion events
 * to the player. The public methods below wrap calls to SDKAgent for ads and levels,
 * GooglePlayBillingUtil for purchases, the Umeng agents for analytics, and a market intent for
 * rating. They share mUnityPlayer, mNetWait and the static _activity. All three are assigned only
 * in onCreate, so that must run before any other method here is used.
 */
package com.obvadex.towerclashtd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.common.util.GooglePlayBillingUtil;
import com.obvadex.commons.ExitListener;
import com.obvadex.commons.IconClickListener;
import com.obvadex.commons.SDKAgent;
import com.obvadex.commons.TaskActiveListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import tower.clash.td.defense.free.R;

public class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer; 
	protected RelativeLayout mNetWait;
	public static UnityPlayerActivity _activity = null;
	
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// requestWindowFeature has to come before any content is set, so it runs ahead of
		// setContentView and even super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBX_8888);

		// The player is built before the layout is inflated, then added to the u3d_content
		// container and given focus so that key input reaches it.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(R.layout.main_layout);

		// Add the Unity Player view
		RelativeLayout u3d_content = findViewById(R.id.u3d_content);
		u3d_content.addView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// Add net connect box on top
		mNetWait = findViewById(R.id.net_wait);
		// The overlay starts visible, and while it stays visible onKeyUp and onKeyDown swallow
		// every key, so input is blocked until FirstSceneLoaded hides it.
		mNetWait.setVisibility(View.VISIBLE);
		
		// Init Game SDK
		_activity = this;
		SDKAgent.setUmengAnalyticsType(1);
		SDKAgent.setFacebookAnalytics(true);
		// Reward callbacks become a message to the Unity object "SDKInterface", method
		// "OfferTaskOk", with the count as decimal text; a reward of 50 sends "50".
		SDKAgent.setTaskActivedListener(new TaskActiveListener(){
			public void onReward(Context context, int number) {
				mUnityPlayer.UnitySendMessage("SDKInterface", "OfferTaskOk", Integer.toString(number));
			}
		});
		SDKAgent.setCoinUnit("Gems");
		SDKAgent.setCoinCurrency(0.2f);
		SDKAgent.onCreate(this);
		SDKAgent.showInterstitial("home");

		// Inn App Billing
		GooglePlayBillingUtil.getInstance().init(this, Base64Key, 
				sku1 + "," + 
				sku2 + "," + 
				sku3 + "," + 
				sku4 + "," + 
				sku5 + "," + 
				sku6);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every result goes to the billing helper; super.onActivityResult is not called here.
		GooglePlayBillingUtil.getInstance().onActivityResult(requestCode, resultCode, intent);
	}

	@Override protected void onDestroy ()
	{
		// Teardown runs SDK, then the Unity player's quit, then the framework, and releases the
		// billing helper last.
		SDKAgent.onDestroy(this);
		mUnityPlayer.quit();
		super.onDestroy();
		GooglePlayBillingUtil.getInstance().onDestroy();
	}

	@Override protected void onPause()
	{
		// Pausing stops the SDK before the framework and the player after it; onResume reverses
		// this order.
		SDKAgent.onPause(this);
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		SDKAgent.onResume(this);
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events, which carry repeated keys or character strings, go straight to
		// the player; all others take normal dispatch, which reaches onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// if net connect is shown, then ignore the key even
		if (mNetWait.getVisibility() == View.VISIBLE)
			return true;

		// Returns whatever the player reports as handled.
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// if net connect is shown, then ignore the key even
		if (mNetWait.getVisibility() == View.VISIBLE)
			return true;

		return mUnityPlayer.injectEvent(event);
	}

	/**
	 * Touch and generic motion events bypass the overlay check and always reach the player.
	 */
	@Override public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	public Signature GetSignature()
	{
		try
		{
			// Reads the app's own package with GET_SIGNATURES and returns the first signature, or
			// null if the package lookup fails.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return info.signatures[0];
		} catch (PackageManager.NameNotFoundException e)
		{
		}

		return null;
	}

	// If the first scene is loaded, then they are about to entry game loop,
	// so we should hide the net connect box
	public void FirstSceneLoaded()
	{
		// View changes must happen on the UI thread, so the hide is posted there and the method
		// works from any calling thread.
		runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				mNetWait.setVisibility(View.INVISIBLE);
			}
		});
	}

	// SDK Level
	public void SDKSetLevel(int level)
	{
		SDKAgent.setLevel(level);
	}

	// Exit Game
	public void ExitGameAd()
	{
		SDKAgent.showExit(this, new ExitListener()
		{
			@Override public void onExit()
			{
				// The listener exits through the static _activity, which onCreate set to this same
				// activity.
				SDKAgent.exit(_activity);
			}

			@Override public void onNo()
			{
			}
		});
	}

	// Banner Ad
	public void ShowBannerAd()
	{
		SDKAgent.showBanner(this);
	}
	public void HideBannerAd()
	{
		SDKAgent.hideBanner(this);
	}

	// Interstitial Ad
	public void ShowInterstitialAd(String placement)
	{
		SDKAgent.showInterstitial(placement);
	}
	public void ShowInterstitialAdBefore(String placement)
	{
		SDKAgent.showInterstitial(true, 1, placement);
	}
	public void ShowInterstitialAdAfter(String placement)
	{
		SDKAgent.showInterstitial(true, 2, placement);
	}
	
	// Native Ad
	public void ShowNativeAd(int width, int height, int locationX, int locationY)
	{
		Log.d("TXM", "ShowNativeAd: width:" + width + "height:" + height + "x:" + locationX + "y:" + locationY);
		// Native ads use the placement "loading", the same key HasNativeAd checks; video uses
		// "success" and the gift interstitial uses "gift" in both its show and has calls.
		SDKAgent.showNative(this, width, height, locationX, locationY, "loading");
	}
	public void HideNativeAd()
	{
		SDKAgent.hideNative(this);
	}

	public boolean HasNativeAd()
	{
		return SDKAgent.hasNative("loading");
	}
	
	// More Ad
	public void ShowMoreAd()
	{
		SDKAgent.showMore();
	}
	
	public boolean HasMoreAd()
	{
		return SDKAgent.hasMore();
	}
	
	// Video Ad
	public void ShowVideoAd()
	{
		SDKAgent.showVideo("success");
	}
	
	public boolean HasVideoAd()
	{
		return SDKAgent.hasVideo("success");
	}

	// Offer Ad/Wall
	public void ShowOfferAd()
	{
		SDKAgent.showOffer(0);
	}
	
	public boolean HasOfferAd()
	{
		return SDKAgent.hasOffer();
	}
	
	// Icon Ad
	public void ShowIconAd(int width, int height, int locationX, int locationY)
	{
		SDKAgent.showIcon(this, width, height, locationX, locationY, new IconClickListener()
		{
			@Override public void onIconClick()
			{
			}
		});
	}
	
	public void HideIconAd()
	{
		SDKAgent.hideIcon(this);
	}
	
	public boolean HasIconAd()
	{
		return SDKAgent.hasIcon();
	}
	
	// Interstitial Gift Ad
	public void ShowGiftAd()
	{
		SDKAgent.showInterstitialGift("gift");
	}
	
	public boolean HasGiftAd()
	{
		return SDKAgent.hasInterstitialGift("gift");
	}

	// Inn App Billing
	String Base64Key = "YOUR_BASE64_PUBLIC_KEY";
    /**
     * onCreate joins these six IDs with commas into one string for the billing init,
     * "product_gem199,product_gem299,…,product_gem6999". Field initializers run before onCreate,
     * so they are set by the time it reads them.
     */
    String	sku1 = "product_gem199";
	String	sku2 = "product_gem299";
	String	sku3 = "product_gem599";
	String	sku4 = "product_gem1399";
	String	sku5 = "product_gem3199";
	String	sku6 = "product_gem6999";
	
	public void Purchase(String productID)
	{
		// The product ID is passed as given, so it should match one of the six IDs registered at
		// init.
		GooglePlayBillingUtil.getInstance().callLaunchPurchaseFlow(productID);
	}
	
	// Game Analytics
	public void StartLevel(int levelNum)
	{
		// Level numbers are sent to Umeng as decimal strings, so level 12 becomes "12";
		// FinishLevel and FailLevel do the same.
		UMGameAgent.startLevel(Integer.toString(levelNum));
	}
	public void FinishLevel(int levelNum)
	{
		UMGameAgent.finishLevel(Integer.toString(levelNum));
	}
	public void FailLevel(int levelNum)
	{
		UMGameAgent.failLevel(Integer.toString(levelNum));
	}
	public void ChouJiang(int useGems)
	{
		// Each custom event builds a one-entry attribute map, converts the int to text and records
		// it under a fixed event ID with a value of 1.
		Map<String,String> map = new HashMap<String, String>();
		map.put("UseGems", Integer.toString(useGems));
		MobclickAgent.onEventValue(this, "chou_jiang", map, 1);
	}
	public void CreateTower(int towerID)
	{
		Map<String,String> map = new HashMap<String, String>();
		map.put("TowerID", Integer.toString(towerID));
		MobclickAgent.onEventValue(this, "create", map, 1);
	}
	public void DisenchantTower(int towerID)
	{
		Map<String,String> map = new HashMap<String, String>();
		map.put("TowerID", Integer.toString(towerID));
		MobclickAgent.onEventValue(this, "disenchant", map, 1);
	}
	public void QuitLevel(int levelNum)
	{
		Map<String,String> map = new HashMap<String, String>();
		map.put("Level", Integer.toString(levelNum));
		MobclickAgent.onEventValue(this, "quit_game", map, 1);
	}
	public void UseItem(int itemIndex)
	{
		Map<String,String> map = new HashMap<String, String>();
		map.put("ItemIndex", Integer.toString(itemIndex));
		MobclickAgent.onEventValue(this, "use_item", map, 1);
	}
	
	// Rate
	public void Rate()
	{
		Intent intent = new  Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse("market://details?id=" + getPackageName());
		intent.setData(content_url);
		// With no installed app for the market scheme, there is nothing to open.
		try
		{
			startActivity(intent);  
		} catch (ActivityNotFoundException e)
		{
		}
	}
}
