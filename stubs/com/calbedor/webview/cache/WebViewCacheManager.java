// Stand-in for the host's web view library: keeps its settings and makes the cache folder when caching is on.
package com.calbedor.webview.cache;

import com.calbedor.webview.config.WebViewConfig;

import java.io.File;

public class WebViewCacheManager {
    private static final WebViewCacheManager INSTANCE = new WebViewCacheManager();
    private volatile WebViewConfig mConfig;

    public static WebViewCacheManager getInstence() {
        return INSTANCE;
    }

    public void init(WebViewConfig config) {
        mConfig = config;
        if (config.isCacheEnable() && config.getCachePath() != null) {
            new File(config.getCachePath()).mkdirs();
        }
    }

    public WebViewConfig getConfig() {
        return mConfig;
    }
}
