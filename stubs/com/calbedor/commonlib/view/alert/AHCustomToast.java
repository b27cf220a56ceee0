// Stand-in for the host framework's AHCustomToast: plain android.widget.Toast text toasts.
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.widget.Toast;

public class AHCustomToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void makeTextShow(Context context, int duration, CharSequence text) {
        makeText(context, text, duration).show();
    }
}
