// Stand-in for the host's ad library: an ad click opens its link (web links in the in-app browser).
package com.calbedor.advertlib.common.util;

import android.content.Context;

import com.calbedor.mainlib.business.cardbox.operate.util.SchemeUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;

public class AdvertAHSchemaParser {

    public static void clickAction(Context context, String url) {
        if (url != null && url.startsWith("http")) {
            CommBrowserActivity.invoke(context, url);
        } else {
            SchemeUtil.turnToDetail(context, SchemeUtil.handleUrl(url));
        }
    }
}
