// Stand-in for the host framework's network state check (mainlib form, on the plug-in context).
package com.calbedor.mainlib.utils;

import com.calbedor.framework.core.PluginContext;

public class NetUtil {

    public static boolean CheckNetState() {
        return com.calbedor.commonlib.tools.NetUtil.CheckNetState(PluginContext.getInstance().getContext());
    }
}
