/*
 * One ad entry as Gson reads it from ads.json; the field names are the JSON keys.
 */
package com.obvadex.commons.model;

import java.io.Serializable;

public class SelfAdData implements Serializable {
    public String title;
    public String sdesc;
    public String ldesc;
    public String offer_title;
    public String offer_sdesc;
    public String offer_ldesc;
    public String icon;
    public String iconurl;
    public String res;
    /**
     * "install" or "follow" decides which offer list takes the entry.
     */
    public String tasktype;
    public String pkgname;
    public String link;
    /**
     * The count before the exchange rate, which reward applies.
     */
    public int coins;
}
