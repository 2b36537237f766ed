/*
 * Shows either an external ad URL or local HTML pages (offer wall, more wall, task detail) in a
 * WebView, and answers the pages' JS-bridge calls. Pages call through window.prompt; JSBridge
 * routes each message to a module's static method, which calls back into this activity to build
 * JSON or act on a click. getOfferDatas and getMoreDatas store the lists that later index-based
 * clicks read, so the page must fetch its data before clicks resolve. taskAdData holds the ad for
 * the detail page and is kept across activity recreation.
 */
package com.obvadex.commons.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvadex.commons.model.SelfAdData;
import com.obvadex.commons.utils.jsbridge.JSBridge;

import e.g.AdSettings;
import e.g.EventTracker;
import e.g.TemplateManager;
import e.g.TemplateData;
import e.g.AdDataManager;
import e.g.LogUtils;
import e.g.DeviceUtils;
import e.g.CoinSettings;
import e.g.JsonUtils;
import e.g.RegionUtils;
import e.g.FileNameUtils;
import e.g.ResUtils;
import e.g.MarketUtils;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity {
	/**
	 * Intent extra selecting the wall: "more", "task" or "offer"; a missing value means "offer".
	 */
	public static final String AD_TYPE = "ad_type";
	/**
	 * Int extra passed to AdDataManager.getOfferList; defaults to 0.
	 */
	public static final String AD_TASK_TYPE = "ad_task_type";
	/**
	 * If set, this URL is shown with no bridge at all.
	 */
	public static final String AD_URL = "ad_url";
	private WebView webView;
	/**
	 * Stays null when an ad URL is shown, which makes onResume load nothing.
	 */
	private String adType;

	/**
	 * Ad shown on the detail page, set by gotoTaskDetial or lazily by getTaskDetailData.
	 */
	private SelfAdData taskAdData;
    /**
     * Set once detail data is built; onBackPressed reads it to go back to the wall.
     */
    public boolean isDetailPage;
    /**
     * True only for the "task" type; OfferModule.gotoOffer reads it.
     */
    public boolean isTask;
	/**
	 * Replaced on each getOfferDatas call; page indices always refer to the latest list.
	 */
	private List<SelfAdData> offerList;
	private List<SelfAdData> moreList;
    
    /**
     * getMoreDatas picks one of the first two keys with nextInt(2).
     */
    String[] actionLabelKeys = {
            "easygame_play_now",
            "easygame_start_now"
    };
	private String adUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayoutId("easygame_web_activity"));
		// Restores the detail ad after recreation; offerList and moreList are not saved and start
		// empty.
		if(savedInstanceState != null) {
            SelfAdData selfAdData = (SelfAdData) savedInstanceState.getSerializable("taskAdData");
            if(selfAdData != null) {
                this.taskAdData = selfAdData;
            }
        }
		
		webView = findViewById(ResUtils.getId("webView"));
		// The bridge and the local pages depend on JavaScript and DOM storage.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// External ad pages get the default prompt behavior and cannot reach the bridge.
				if (!TextUtils.isEmpty(adUrl)) {
					return super.onJsPrompt(view, url, message, defaultValue, result);
				}
				// The bridge's reply is returned to the page as the prompt's return value;
				// returning true tells the WebView the prompt is handled, so no dialog appears.
				String res = JSBridge.callJsPrompt(WebActivity.this, view, message);
                result.confirm(res);
                return true;
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		        if (TextUtils.isEmpty(adUrl)) {
		            // The bridge script is injected after every page load, so each newly loaded
		            // local page gets it again.
		            JSBridge.injectJs(view);
		        }
		    }
		});

		// Read after the clients are set, because they check adUrl on every callback.
		adUrl = getIntent().getStringExtra(AD_URL);
		if(!TextUtils.isEmpty(adUrl)) {
		    webView.loadUrl(adUrl);
            // The early return skips bridge setup and leaves adType null.
            return;
        }
		adType = getIntent().getStringExtra(AD_TYPE);
		if(TextUtils.isEmpty(adType)) {
			adType = "offer";
		}
		
		// "more" and "offer" only set up the bridge here; onResume, which always follows onCreate,
		// loads their page. "task" loads its page here because onResume has no case for it.
		switch (adType) {
        case "more":
            EventTracker.getInstance().track(null, AdSettings.moreType, "show", null);
            JSBridge.getConfig().setProtocol("MoreBridge").registerModule(MoreModule.class);
            break;
        case "task":
            isTask = true;
            // Task mode also needs OfferModule so the detail page can call gotoFollow, gotoOffer
            // and getTaskDetailData.
            JSBridge.getConfig().setProtocol("OfferBridge").registerModule(OfferModule.class, TaskModule.class);
            webView.loadUrl(buildFileUrl("taskdetail.htm"));
            break;
        case "offer":
            EventTracker.getInstance().track(null, AdSettings.offerType, "show", null);
            JSBridge.getConfig().setProtocol("OfferBridge").registerModule(OfferModule.class);
            break;
        default:
            break;
        }
		
	}
	
	
	
	public JSONObject getOfferDatas() {
	    // Fetches a fresh list on every call, so an index the page got before this call may point
	    // to a different ad now.
	    int taskType = getIntent().getIntExtra(AD_TASK_TYPE, 0);
        offerList = AdDataManager.getInstance().getOfferList(taskType);
        String title = getString(ResUtils.getStringId("easygame_offer_tip"));
        String titleFree = getString(ResUtils.getStringId("easygame_offer_tip_free"));
        String titleEarn = getString(ResUtils.getStringId("easygame_offer_tip_earn"));
        String titleComplete = getString(ResUtils.getStringId("easygame_offer_complete_action"));
        String offerTipTitle = getString(ResUtils.getStringId("easygame_offer_tip_title"));
        String start = getString(ResUtils.getStringId("easygame_offer_start"));
        int templateInstallId = TemplateManager.getInstance().getTemplateId("install");
        int templateFollowId = TemplateManager.getInstance().getTemplateId("follow");
        JSONObject jsonObject = new JSONObject();
        try {
            // The tip title is sent only when coins are off; with coins on, the page gets none.
            if(!CoinSettings.coinsEnabled) {
                jsonObject.putOpt("offerTipTitle", offerTipTitle);
            }
            jsonObject.putOpt("offerCoins", AdSettings.offerCoins);
            jsonObject.putOpt("offerTip", title);
            jsonObject.putOpt("offerTipFree", titleFree);
            jsonObject.putOpt("offerTipEarn", titleEarn);
            jsonObject.putOpt("offerTipComplete", titleComplete);
            jsonObject.putOpt("model", DeviceUtils.getModel());
            jsonObject.putOpt("osv", "Android " + DeviceUtils.getOsVersion());
            jsonObject.putOpt("lang", AdSettings.getAppInfo().getLanguage());
            jsonObject.putOpt("reg", RegionUtils.getRegion());
            jsonObject.putOpt("dpi", DeviceUtils.getDpi(AdSettings.getAppInfo().getContext()));
            jsonObject.putOpt("host", AdSettings.getAppInfo().getHost());
            jsonObject.putOpt("utype", AdSettings.getAppInfo().getUserType());
            jsonObject.putOpt("template_install", templateInstallId);
            jsonObject.putOpt("template_follow", templateFollowId);
            
            JSONArray jsonArray = new JSONArray();
            // Each ad is serialized by JsonUtils and parsed back, then its icon and coins fields
            // are overwritten.
            for(SelfAdData selfAdData : offerList) {
                JSONObject object = new JSONObject(JsonUtils.toJson(selfAdData));
                // If a JSON error occurs for one entry, that entry is still added with whatever
                // fields it has so far.
                try {
                    if(AdSettings.getIconStore().hasIcon(selfAdData.iconurl)) {
                        int iconNameIndex = selfAdData.iconurl.lastIndexOf("/") == -1 ? 0 : selfAdData.iconurl.lastIndexOf("/") + 1;
                        String iconName = selfAdData.iconurl.substring(iconNameIndex);
                        object.putOpt("icon", "file:///" + AdSettings.iconDir + FileNameUtils.encode(iconName));
                    } else {
                        object.putOpt("icon", selfAdData.iconurl);
                    }

                    
                    // With coins on, the page gets the raw coin count and the exchange rate; with
                    // coins off, "coins" carries the start label text.
                    if (CoinSettings.coinsEnabled) {
                        object.putOpt("coins", selfAdData.coins);
                        object.putOpt("exchange", CoinSettings.exchangeRate);
                    } else {
                        object.putOpt("coins", start);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);
            }
            
            jsonObject.putOpt("list", jsonArray);
            
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return jsonObject;
	}
	
	public JSONObject getMoreDatas() {
	    // Replaced on each call; gotoMarketByMore indexes into this list.
	    moreList = AdDataManager.getInstance().getMoreList();
        String titleDefault = getString(ResUtils.getStringId("easygame_more_classic_apps"));
        String actionLabel = getString(ResUtils.getStringId(actionLabelKeys[new Random().nextInt(2)]));
        String titleFree = getString(ResUtils.getStringId("easygame_offer_tip_free"));
        JSONObject jsonObject = new JSONObject();
        TemplateData moreTemplate = TemplateManager.getInstance().getTemplate("more");
        // Uses the "more" template's title when it exists and is non-empty, otherwise the default
        // string resource.
        String title = (moreTemplate == null || TextUtils.isEmpty(moreTemplate.title)) ? titleDefault : moreTemplate.title;
        
        try {
            jsonObject.putOpt("moreTitle", title);
            jsonObject.putOpt("installTitle", actionLabel);
            jsonObject.putOpt("moreTipFree", titleFree);
            
            JSONArray jsonArray = new JSONArray();
            for(SelfAdData selfAdData : moreList) {
                JSONObject object = new JSONObject(JsonUtils.toJson(selfAdData));
                try {
                    if(AdSettings.getIconStore().hasIcon(selfAdData.iconurl)) {
                        int iconNameIndex = selfAdData.iconurl.lastIndexOf("/") == -1 ? 0 : selfAdData.iconurl.lastIndexOf("/") + 1;
                        String iconName = selfAdData.iconurl.substring(iconNameIndex);
                        object.putOpt("icon", "file://" + AdSettings.iconDir + FileNameUtils.encode(iconName));
                    } else {
                        object.putOpt("icon", selfAdData.iconurl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);
            }
            
            jsonObject.putOpt("list", jsonArray);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return jsonObject;
	    
	}
	
	public void gotoMarketByOffer(int index) {
	    // Does nothing if the list has not been fetched yet or the index is at or past the end.
	    if(offerList != null && offerList.size() > index) {
	        SelfAdData selfAdData = offerList.get(index);
	        // Copies icon into res before the ad is tracked and passed to MarketUtils.
	        selfAdData.res = selfAdData.icon;
            EventTracker.getInstance().track(null, AdSettings.offerType, "click", selfAdData);
	        // A tasktype other than "install" or "follow" is tracked as a click but opens nothing.
	        if("install".equals(selfAdData.tasktype)) {
	            LogUtils.debug("offer gotoMarket install");
	            MarketUtils.openMarket(this, selfAdData, AdSettings.offerType);
            } else if ("follow".equals(selfAdData.tasktype)) {
                // Follow offers are recorded as followed before the follow target is opened.
                AdDataManager.getInstance().addFollowed(selfAdData);
                MarketUtils.openFollow(this, selfAdData, selfAdData.coins);
            }
	    }
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the detail ad is saved; on recreation it lets the detail page render without the
        // list.
        if(taskAdData != null) {
            outState.putSerializable("taskAdData", taskAdData);
        }
    }
	
	public void gotoMarketByMore(int index) {
	    if(moreList != null && moreList.size() > index) {
	        SelfAdData selfAdData = moreList.get(index);
	        selfAdData.res = selfAdData.icon;
            EventTracker.getInstance().track(null, AdSettings.moreType, "click", selfAdData);
	        MarketUtils.openMarket(this, selfAdData, AdSettings.moreType);
	    }
	}
	
	public void gotoTaskDetial(int position) {
	    // Does nothing when offerList is null or position is out of range, so the detail page is
	    // not loaded.
	    if(offerList != null && offerList.size() > position) {
	        taskAdData = offerList.get(position);
	        taskAdData.res = taskAdData.icon;
            // Opening the detail is tracked as a "show" event for the offer type.
            EventTracker.getInstance().track(null, AdSettings.offerType, "show", taskAdData);
	        webView.loadUrl(buildFileUrl("taskdetail.htm"));
	    }
	}
	
	public void gotoOffer() {
	    webView.loadUrl(buildFileUrl("offerwall.htm"));
	}
	
	public JSONObject getTaskDetailData() {
	    JSONObject jsonObject = new JSONObject();
	    // In task mode the task ad is fetched once; later calls reuse it, including after a
	    // restore.
	    if(isTask && taskAdData == null) {
	        SelfAdData selfAdData = AdDataManager.getInstance().getTaskAd();
	        if(selfAdData != null) {
	            taskAdData = selfAdData;
	        }
	    }
	    // If no ad is available, an empty JSON object is returned and isDetailPage is left
	    // unchanged.
	    SelfAdData selfAdData = taskAdData;
	    try {
	        if (selfAdData != null) {
	            isDetailPage = true;
	            String titleEarn = getString(ResUtils.getStringId("easygame_offer_tip_earn"));
	            String titleNext = getString(ResUtils.getStringId("easygame_offer_next"));
	            jsonObject.putOpt("showTaskTitle", isTask ? 1 : 0);
	            
	            if(CoinSettings.coinsEnabled) {
	                // The amount is the coins times the exchange rate, cast to int, which
	                // truncates. For example, 3 coins at rate 1.5 gives 4.5, which becomes 4, so
	                // the text is the earn label, a space, then "4".
	                jsonObject.putOpt("offerTipEarn", titleEarn + " " + ((int)(selfAdData.coins * CoinSettings.exchangeRate)));
	                jsonObject.putOpt("offerCoins", AdSettings.offerCoins);
	            } else {
	                jsonObject.putOpt("offerTipEarn", titleNext);
	                jsonObject.putOpt("offerCoins", "");
	            }
	            
	            if(AdSettings.getIconStore().hasIcon(taskAdData.iconurl)) {
	                int iconNameIndex = taskAdData.iconurl.lastIndexOf("/") != -1 ? taskAdData.iconurl.lastIndexOf("/") + 1 : 0;
	                String iconName = taskAdData.iconurl.substring(iconNameIndex);
	                jsonObject.putOpt("icon", "file://" + AdSettings.iconDir + FileNameUtils.encode(iconName));
	            } else {
	                jsonObject.putOpt("icon", taskAdData.iconurl);
	            }
	            
	            // Each text field prefers its offer_ variant when non-empty and otherwise falls
	            // back to the plain field; title and sdesc follow the same rule.
	            if (!TextUtils.isEmpty(taskAdData.offer_ldesc)) {
	                jsonObject.putOpt("ldesc", taskAdData.offer_ldesc);
                } else {
                    jsonObject.putOpt("ldesc", taskAdData.ldesc);
                }
	            if (!TextUtils.isEmpty(taskAdData.offer_sdesc)) {
                    jsonObject.putOpt("sdesc", taskAdData.offer_sdesc);
                } else {
                    jsonObject.putOpt("sdesc", taskAdData.sdesc);
                }
	            if (!TextUtils.isEmpty(taskAdData.offer_title)) {
                    jsonObject.putOpt("title", taskAdData.offer_title);
                } else {
                    jsonObject.putOpt("title", taskAdData.title);
                }
	            
	        }
	    } catch (JSONException e) {
            LogUtils.error(e);
        }
	    
	    return jsonObject;
	}
	
	public void gotoFollow() {
	    // Needs a selected task ad; without one, the call is ignored.
	    if(taskAdData != null) {
	        taskAdData.res = taskAdData.icon;
            EventTracker.getInstance().track(null, AdSettings.offerType, "click", taskAdData);
	        if(offerList != null && offerList.size() > 0) {
	            // Removing the ad from the current list shifts the indices of later entries until
	            // getOfferDatas fetches a new list.
	            offerList.remove(taskAdData);
	        }
	        
	        if("install".equals(taskAdData.tasktype)) {
	            MarketUtils.openMarket(this, taskAdData, AdSettings.offerType);
            } else if("follow".equals(taskAdData.tasktype)) {
                AdDataManager.getInstance().addFollowed(taskAdData);
                MarketUtils.openFollow(this, taskAdData, taskAdData.coins);
            }
	    }
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Reloads the wall on every resume, not only the first one, so returning from the market
	    // shows fresh data. A null adType (ad URL) and "task" reload nothing.
	    if (adType != null) {
            switch (adType) {
            case "offer":
                webView.loadUrl(buildFileUrl("offerwall.htm"));
                break;
            case "more":
                webView.loadUrl(buildFileUrl("morewall.htm"));
                break;
            default:
                break;
            }
        }
	}
	
	public JSONObject getTaskData() {
	    // Fetches the task ad on every call and does not set taskAdData. The earn label here has
	    // no coin amount appended.
	    SelfAdData selfAdData = AdDataManager.getInstance().getTaskAd();
	    JSONObject jsonObject = new JSONObject();
	    try {
	        if (selfAdData != null) {
                String titleEarn = getString(ResUtils.getStringId("easygame_offer_tip_earn"));
                String titleNext = getString(ResUtils.getStringId("easygame_offer_next"));
                
                if(CoinSettings.coinsEnabled) {
                    jsonObject.putOpt("offerCoins", AdSettings.offerCoins);
                    jsonObject.putOpt("offerTipEarn", titleEarn);
                } else {
                    jsonObject.putOpt("offerCoins", "");
                    jsonObject.putOpt("offerTipEarn", titleNext);
                }
                
                if(AdSettings.getIconStore().hasIcon(selfAdData.iconurl)) {
                    int iconNameIndex = selfAdData.iconurl.lastIndexOf("/") == -1 ? 0 : selfAdData.iconurl.lastIndexOf("/") + 1;
                    String iconName = selfAdData.iconurl.substring(iconNameIndex);
                    jsonObject.putOpt("icon", "file://" + AdSettings.iconDir + FileNameUtils.encode(iconName));
                } else {
                    jsonObject.putOpt("icon", selfAdData.iconurl);
                }
                
                if (!TextUtils.isEmpty(selfAdData.offer_ldesc)) {
                    jsonObject.putOpt("ldesc", selfAdData.offer_ldesc);
                } else {
                    jsonObject.putOpt("ldesc", selfAdData.ldesc);
                }
                if (!TextUtils.isEmpty(selfAdData.offer_sdesc)) {
                    jsonObject.putOpt("sdesc", selfAdData.offer_sdesc);
                } else {
                    jsonObject.putOpt("sdesc", selfAdData.sdesc);
                }
                
                if (!TextUtils.isEmpty(selfAdData.offer_title)) {
                    jsonObject.putOpt("title", selfAdData.offer_title);
                } else {
                    jsonObject.putOpt("title", selfAdData.title);
                }
            }
        } catch (JSONException e) {
            LogUtils.error(e);
        }
	    return jsonObject;
	}
	
	private String buildFileUrl(String file) {
	    return "file:///" + AdSettings.webDir + File.separator + file;
	}
	
	@Override
	public void onBackPressed() {
	    // Back from a detail page opened off the offer wall returns to the wall; in task mode, or
	    // on a wall, the activity closes as usual.
	    if(isDetailPage && !isTask) {
	        webView.loadUrl(buildFileUrl("offerwall.htm"));
	        isDetailPage = false;
	    } else {
	        super.onBackPressed();
	    }
	}
}
