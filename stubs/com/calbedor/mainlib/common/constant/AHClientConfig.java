// Stand-in for the host app's client config (its debug flag and client version).
package com.calbedor.mainlib.common.constant;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.calbedor.framework.core.PluginContext;

public class AHClientConfig {
    private static final AHClientConfig INSTANCE = new AHClientConfig();

    public static AHClientConfig getInstance() {
        return INSTANCE;
    }

    /** 应用是否以 debuggable 构建 */
    public boolean isDebug() {
        Context context = PluginContext.getInstance().getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 宿主客户端版本，与接口路径 platform_v8.2.0 一致 */
    public String getAhClientVersion() {
        return "8.2.0";
    }
}
