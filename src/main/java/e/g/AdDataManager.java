/*
 * A singleton holding the offer list, the more-games list and the clicked offers. load must run
 * first: it parses the JSON with Gson and hands the templates to TemplateManager. The getters
 * filter again on every call, dropping packages the PackageManager finds and offers marked
 * followed in preferences. addClicked and removeClicked link an offer wall click to the later
 * install broadcast that MonitorHandler handles.
 */
package e.g;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.obvadex.commons.model.SelfAdData;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK's ad list, read from assets/easygame/ads.json, less what is installed or followed. */
public class AdDataManager {
    public static final String PREFS = "easygame";
    private static final AdDataManager instance = new AdDataManager();
    /**
     * The application context, so the singleton does not hold on to an activity.
     */
    private Context context;
    private List<SelfAdData> offers = new ArrayList<SelfAdData>();
    private List<SelfAdData> more = new ArrayList<SelfAdData>();
    /** The install offers opened from the offer wall, by package: each pays once it is installed. */
    private final Map<String, SelfAdData> clickedOffers = new HashMap<String, SelfAdData>();

    public static AdDataManager getInstance() {
        return instance;
    }

    public void load(Context context) {
        this.context = context.getApplicationContext();
        try {
            // On an IOException, such as a missing asset, the previous lists and templates stay in
            // place.
            Reader reader = new InputStreamReader(context.getAssets().open("easygame/ads.json"), "UTF-8");
            AdList list = new Gson().fromJson(reader, AdList.class);
            reader.close();
            offers = list.offer;
            more = list.more;
            TemplateManager.getInstance().setTemplates(list.templates);
        } catch (IOException e) {
            LogUtils.error(e);
        }
    }

    /** taskType 0: every task, 1: install tasks, 2: follow tasks. */
    public List<SelfAdData> getOfferList(int taskType) {
        // Any taskType other than 1 or 2 counts as 0, every task.
        String wanted = taskType == 1 ? "install" : taskType == 2 ? "follow" : null;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        List<SelfAdData> list = new ArrayList<SelfAdData>();
        for (SelfAdData data : offers) {
            // Because the filters run on each call, an install or a follow drops the offer from
            // the next list; the offer wall test installs samplepage and sees only samplepuzzle
            // left.
            if ((wanted == null || wanted.equals(data.tasktype)) && !isInstalled(data.pkgname)
                    && !prefs.getBoolean("followed_" + data.pkgname, false)) {
                list.add(data);
            }
        }
        return list;
    }

    public List<SelfAdData> getMoreList() {
        List<SelfAdData> list = new ArrayList<SelfAdData>();
        for (SelfAdData data : more) {
            if (!isInstalled(data.pkgname)) {
                list.add(data);
            }
        }
        return list;
    }

    public SelfAdData getTaskAd() {
        List<SelfAdData> list = getOfferList(0);
        // The first offer still left, or null when none is.
        return list.isEmpty() ? null : list.get(0);
    }

    public void addFollowed(SelfAdData data) {
        // Keyed by package, so one follow hides every offer for that package.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("followed_" + data.pkgname, true).apply();
    }

    public void addClicked(SelfAdData data) {
        clickedOffers.put(data.pkgname, data);
    }

    public SelfAdData removeClicked(String pkgname) {
        // Null for a package that was never clicked or has already paid, which limits each click
        // to one reward.
        return clickedOffers.remove(pkgname);
    }

    private boolean isInstalled(String pkgname) {
        try {
            // Flags 0 because only existence matters; NameNotFoundException means not installed.
            context.getPackageManager().getPackageInfo(pkgname, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Mirrors the top-level keys of ads.json: "offer", "more" and "templates".
     */
    private static class AdList {
        List<SelfAdData> offer;
        List<SelfAdData> more;
        Map<String, TemplateData> templates;
    }
}
