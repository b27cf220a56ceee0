// Stand-in for the host framework's base Application: registers itself as the plug-in context.
package com.calbedor.mainlib.core;

import android.app.Application;
import android.content.Context;

import com.calbedor.framework.core.PluginContext;

public class AHBaseApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PluginContext.getInstance().setContext(this);
    }
}
