// Stand-in for the host framework's log helper.
package com.calbedor.mainlib.common.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
