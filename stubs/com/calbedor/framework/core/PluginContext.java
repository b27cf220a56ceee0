// Stand-in for the host framework's plug-in context holder (AHBaseApplication registers the application).
package com.calbedor.framework.core;

import android.content.Context;

public class PluginContext {
    private static final PluginContext INSTANCE = new PluginContext();
    private volatile Context mContext;

    public static PluginContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
