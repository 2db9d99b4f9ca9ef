/*
 * Keeps one process-wide helper. Once init is given a Context, the helper holds the cache manager,
 * a new ApiClient and two typefaces loaded from assets. Until then, getInstance returns an empty
 * helper whose fields are all null.
 */
package com.evvizo.tiku;

import android.content.Context;
import android.graphics.Typeface;

import com.evvizo.tiku.network.ApiClient;
import com.evvizo.tiku.until.CacheManager;

public class AppHelper {

    private static AppHelper instance = new AppHelper();

    private CacheManager configManager;

    private ApiClient dataRepository;

    private Context context;

    public static Typeface defaultTypeface;

    public static Typeface secondaryTypeface;

    public static AppHelper getInstance() {
        return instance;
    }

    private AppHelper() {
    }

    /**
     * The typefaces are static, so each init reloads them from assets, and the getters on any
     * instance return the pair loaded most recently.
     */
    private AppHelper(Context context) {
        this.context = context;
        instance = this;
        configManager = CacheManager.getInstance();
        CacheManager.init(context);
        dataRepository = new ApiClient();
        defaultTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/xihei.ttf");
        secondaryTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/xihei.ttf");
    }

    /**
     * Calling init again builds a fresh helper. Callers still holding the earlier instance keep
     * its old manager and repository.
     */
    public static void init(Context context) {
        instance = new AppHelper(context);
    }

    public CacheManager getConfigManager() {
        return configManager;
    }

    public ApiClient getDataRepository() {
        return dataRepository;
    }

    public Context getContext() {
        return context;
    }

    public Typeface getDefaultTypeface() {
        return defaultTypeface;
    }

    public Typeface getSecondaryTypeface() {
        return secondaryTypeface;
    }

}
