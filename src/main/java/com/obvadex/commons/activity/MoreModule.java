package com.obvadex.commons.activity;

import com.obvadex.commons.utils.jsbridge.JsModule;

import org.json.JSONObject;

public class MoreModule implements JsModule {

    @Override
    public String getModuleName() {
        return "more";
    }
    
    public static String getMoreDatas(WebActivity webActivity, String params) {
        JSONObject object;
        object = webActivity.getMoreDatas();
        return object.toString();
    }
    
    public static void gotoMarket(WebActivity webActivity, String params) {
        int index = Integer.parseInt(params);
        webActivity.gotoMarketByMore(index);
    }
    
    public static void exit(WebActivity webActivity, String params) {
        webActivity.finish();
    }

}
