// Stand-in for the host framework's device ids (a random id kept in the app's preferences; no phone ids are read).
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;

import java.util.UUID;

public class DeviceHelper {

    /** 首次使用时生成并保存，之后不变 */
    public static synchronized String getUniqueId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_helper", Context.MODE_PRIVATE);
        String id = sp.getString("unique_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("unique_id", id).apply();
        }
        return id;
    }

    public static String getIMEI() {
        return getUniqueId(PluginContext.getInstance().getContext());
    }
}
