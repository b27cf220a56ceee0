// Stand-in for the host framework's in-app browser: a WebView showing the "url" extra.
package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.config.WebViewConfig;

public class CommBrowserActivity extends Activity {

    public static void invoke(Context context, String url) {
        Intent intent = new Intent(context, CommBrowserActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        WebViewConfig config = WebViewCacheManager.getInstence().getConfig();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(config != null && config.isCacheEnable()
                ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        // 页面内的链接在本页打开
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
