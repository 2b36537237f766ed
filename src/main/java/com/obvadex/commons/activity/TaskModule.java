/*
 * JS-bridge module named "task" for the standalone task page, registered together with OfferModule
 * when the activity is started in task mode. It hands task JSON to the page and forwards market
 * clicks and exit.
 */
package com.obvadex.commons.activity;

import com.obvadex.commons.utils.jsbridge.JsModule;

public class TaskModule implements JsModule {

    @Override
    public String getModuleName() {
        return "task";
    }
    
    public static String getTaskData (WebActivity webActivity, String params) {
        return webActivity.getTaskData().toString();
    }
    
    public static void gotoMarket(WebActivity webActivity, String params) {
        // Uses the offer list, which is filled only by getOfferDatas; until that has run, the
        // click does nothing.
        int index = Integer.parseInt(params);
        webActivity.gotoMarketByOffer(index);
    }
    
    public static void exit(WebActivity webActivity, String params) {
        webActivity.finish();
    }

}
