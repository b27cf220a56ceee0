/*
 * Sets up the application process for the oil card plugin. The networking library's debug, runtime
 * and file logs follow the client's debug flag, and networking is then registered with the plugin
 * context. The web view cache manager is configured last. MultiDex is installed while the base
 * context is attached, which Android does before onCreate.
 */
package com.calbedor.plugin.oilcard;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.config.WebViewConfig;

import java.io.File;

/**
 * 油卡插件的Application
 */
public class OilCardApplication extends AHBaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		// 设置APP日志
		AHNetConfigs.getInstance().enableDebugLog(
				AHClientConfig.getInstance().isDebug());
		AHNetConfigs.getInstance().enableRuntimeLog(
				AHClientConfig.getInstance().isDebug());
		AHNetConfigs.getInstance().enableFileLog(
				AHClientConfig.getInstance().isDebug());
		AHNetConfigs.getInstance().regist(
				PluginContext.getInstance().getContext());
		initWebView();
	}

	private void initWebView() {
		// 初始化webview
		WebViewConfig config = new WebViewConfig();
		// 设置vcloudcache缓存路径
		File file = DiskUtil.SaveDir.getSDCARDVcloudCache();
		// Caching is off and has no filter, but a cache path is still chosen below.
		config.setmCacheEnable(false).setmCacheFilter(null);
		// The SD card cache directory is used only if it exists; otherwise the root cache
		// directory is used.
		if (file != null && file.exists()) {
			config.setmCachePath(file.getAbsolutePath());
		} else {
			config.setmCachePath(DiskUtil.SaveDir.getROOTVcloudCache()
					.getAbsolutePath());
		}
		// 是否处理npv的交互
		config.setShouldOverLoadingURL(false);
		// 是否使用全屏playview
		config.setUseCustomView(false);
		// Every setting must already be on the config when it is handed to the manager here.
		WebViewCacheManager.getInstence().init(config);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
