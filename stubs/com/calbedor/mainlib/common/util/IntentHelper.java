// Stand-in for the host framework's intent helper (host links such as autohome://login/ are started as given).
package com.calbedor.mainlib.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public class IntentHelper {

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("IntentHelper", "no activity for " + intent, e);
        }
    }
}
