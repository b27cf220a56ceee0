// Stand-in for the host's web view library: its settings.
package com.calbedor.webview.config;

import java.util.regex.Pattern;

public class WebViewConfig {
    private boolean mCacheEnable;
    private Pattern mCacheFilter;
    private String mCachePath;
    private boolean mShouldOverLoadingURL;
    private boolean mUseCustomView;

    public WebViewConfig setmCacheEnable(boolean cacheEnable) {
        mCacheEnable = cacheEnable;
        return this;
    }

    /** 只缓存匹配的 URL；null 为不限 */
    public WebViewConfig setmCacheFilter(Pattern cacheFilter) {
        mCacheFilter = cacheFilter;
        return this;
    }

    public WebViewConfig setmCachePath(String cachePath) {
        mCachePath = cachePath;
        return this;
    }

    public WebViewConfig setShouldOverLoadingURL(boolean shouldOverLoadingURL) {
        mShouldOverLoadingURL = shouldOverLoadingURL;
        return this;
    }

    public WebViewConfig setUseCustomView(boolean useCustomView) {
        mUseCustomView = useCustomView;
        return this;
    }

    public boolean isCacheEnable() {
        return mCacheEnable;
    }

    public String getCachePath() {
        return mCachePath;
    }
}
