// Stand-in for the Calldorado SDK's per-process core object (com.calldorado.CalldoradoApplication):
// one instance per application holding the SDK's configs and colour customisation, and the result
// callback of the USA state-legislation (data sell) dialog that Calldorado.showDataSellDialog opens; for the server
// sync: the server base address, the search lock and flags, the host app's identity fields, and the
// banner-priority and last-search stores (in memory).
package com.calldorado;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.concurrent.CompletableFuture;

import com.calldorado.configs.Configs;
import com.calldorado.ui.data_models.ColorCustomization;

public class CalldoradoApplication {

    private static CalldoradoApplication instance;

    /** Base address of the SDK's server; the configs' server address list starts from it. */
    public static String serverUrl = "https://traffic.example";
    public static final Object searchLock = new Object();
    public static volatile boolean searchPending;
    public static volatile boolean searchInProgress;

    /** Completed once a server config has been applied. */
    public final CompletableFuture<Void> configsReady = new CompletableFuture<>();
    private final AdRepository adRepository = new AdRepository();
    private final SearchRepository searchRepository = new SearchRepository();

    private final Context context;
    private final Configs configs;
    private final ColorCustomization colorCustomization;
    private Calldorado.USALegislationDialogResult usaLegislationDialogResult;

    private CalldoradoApplication(Context context) {
        this.context = context;
        this.configs = new Configs(context);
        this.colorCustomization = new ColorCustomization(context);
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
        return instance;
    }

    public Configs getConfigs() {
        return configs;
    }

    public ColorCustomization getColorCustomization() {
        return colorCustomization;
    }

    public Calldorado.USALegislationDialogResult getUsaLegislationDialogResult() {
        return usaLegislationDialogResult;
    }

    public AdRepository adRepository() {
        return adRepository;
    }

    public SearchRepository searchRepo() {
        return searchRepository;
    }

    /** Binary id of the SDK build; this stand-in has none. */
    public String getBinaryId() {
        return null;
    }

    public String getBundleId() {
        return null;
    }

    public String getAppMarket() {
        return "google";
    }

    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public String mobileCountryCode(Context context) {
        String op = operator(context);
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    public String mobileNetworkCode(Context context) {
        String op = operator(context);
        return op.length() > 3 ? op.substring(3) : "";
    }

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    /** Banner-priority id and list the server hands over. */
    public static class AdRepository {
        private String bpid;
        private java.util.List<String> bannerPriorities = new java.util.ArrayList<>();

        public String getBpid() { return bpid; }

        public void setBpid(String bpid) { this.bpid = bpid; }

        public void setBannerPriorities(java.util.List<String> priorities) { this.bannerPriorities = priorities; }
    }

    /** The number of the last search. */
    public static class SearchRepository {
        private String lastPhone;

        public String getLastSearch() { return lastPhone; }

        public void setLastPhone(String phone) { this.lastPhone = phone; }

        /** For CallerAvatar: the caller's name in the latest search result; null when none. */
        public String getLatestCallerName() { return com.calldorado.search.Search.getName(com.calldorado.search.Search.getLatest()); }
    }

    // --- for WicForegroundService: the call's phone-state data, the in-call window, the
    // country, the ad preload (the stand-in loads no ad) and whether a search is running ---
    public static volatile boolean searchActive;
    private unnamed.PhoneStateData phoneStateData;
    private com.calldorado.ui.wic.WICController wicController;

    public synchronized unnamed.PhoneStateData getPhoneStateData() {
        if (phoneStateData == null) phoneStateData = new unnamed.PhoneStateData(context);
        return phoneStateData;
    }

    public synchronized com.calldorado.ui.wic.WICController getWicController() {
        if (wicController == null) wicController = new com.calldorado.ui.wic.WICController();
        return wicController;
    }

    public String getCountryIso(Context context) {
        return com.calldorado.util.TelephonyUtil.countryIso(context);
    }

    public void loadAd() {
    }

    // --- live news: the listeners waiting for a fetched article text (the article screen,
    // and the feed's first item) ---
    public static volatile com.calldorado.ui.news.NewsApiCallbacks.ArticleTextListener articleTextListener;
    public static volatile com.calldorado.ui.news.ArticleContentCallback articleContentCallback;

    // --- live news article screen: the SDK's ads manager (this stand-in starts none, so null:
    // no news ad is loaded) and which SDK screen is in front ---
    public volatile ScreenState screenState;

    public enum ScreenState { NEWS_SCREEN_DETAILED }

    public com.pelririx.adssdk.ads.manager.AvAds getAvAds() {
        return null;
    }
}
