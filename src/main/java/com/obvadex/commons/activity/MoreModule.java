/*
 * JS-bridge module named "more" for the more-apps wall. Each static method receives the hosting
 * WebActivity and the raw parameter string from the page, and forwards the call to the matching
 * WebActivity method.
 */
package com.obvadex.commons.activity;

import com.obvadex.commons.utils.jsbridge.JsModule;

public class MoreModule implements JsModule {

    @Override
    public String getModuleName() {
        return "more";
    }
    
    public static String getMoreDatas(WebActivity webActivity, String params) {
        return webActivity.getMoreDatas().toString();
    }
    
    public static void gotoMarket(WebActivity webActivity, String params) {
        // params must be a decimal index into the list returned by the last getMoreDatas;
        // non-numeric text throws NumberFormatException.
        int index = Integer.parseInt(params);
        webActivity.gotoMarketByMore(index);
    }
    
    public static void exit(WebActivity webActivity, String params) {
        webActivity.finish();
    }

}
