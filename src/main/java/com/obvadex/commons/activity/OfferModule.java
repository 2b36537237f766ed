/*
 * JS-bridge module named "offer" for the offer wall and task detail pages. Its static methods take
 * the hosting WebActivity and the page's parameter string and delegate to WebActivity. Index
 * arguments refer to the list built by the last getOfferDatas call.
 */
package com.obvadex.commons.activity;

import com.obvadex.commons.utils.jsbridge.JsModule;

public class OfferModule implements JsModule {

    @Override
    public String getModuleName() {
        return "offer";
    }
    
    public static String getOfferDatas(WebActivity webActivity, String params) {
        return webActivity.getOfferDatas().toString();
    }
    
    public static void gotoMarket(WebActivity webActivity, String params) {
        // Parses params as an int; a non-numeric string throws NumberFormatException before the
        // activity is reached.
        int index = Integer.parseInt(params);
        webActivity.gotoMarketByOffer(index);
    }
    
    public static void exit(WebActivity webActivity, String params) {
        webActivity.finish();
    }
    
    /**
     * Selects the offer at this index as the task ad and loads the detail page, which then asks
     * for its data through getTaskDetailData.
     */
    public static void gotoTaskDetial(WebActivity webActivity, String params) {
        int index = Integer.parseInt(params);
        webActivity.gotoTaskDetial(index);
    }
    
    public static String getTaskDetailData(WebActivity webActivity, String params) {
        return webActivity.getTaskDetailData().toString();
    }
    
    public static void gotoFollow(WebActivity webActivity, String params) {
        webActivity.gotoFollow();
    }
    
    public static void gotoOffer(WebActivity webActivity, String params) {
        // In task mode the offer wall was never opened from here, so leaving the detail page
        // closes the activity instead of loading the wall.
        if(webActivity.isTask) {
            webActivity.finish();
        } else {
            webActivity.gotoOffer();
        }
    }

}
