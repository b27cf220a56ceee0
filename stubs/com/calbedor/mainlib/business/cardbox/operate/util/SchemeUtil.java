// Stand-in for the host framework's scheme-link opener (opens the link with ACTION_VIEW).
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class SchemeUtil {

    /** 整理链接：去掉首尾空白，null 为空串 */
    public static String handleUrl(String url) {
        return url == null ? "" : url.trim();
    }

    /** 打开宿主内的链接（如 autohome://...）；没有能处理它的页面时只记日志 */
    public static void turnToDetail(Context context, String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("SchemeUtil", "no activity for " + scheme, e);
        }
    }
}
