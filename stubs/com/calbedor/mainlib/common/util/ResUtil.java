// Stand-in for the host framework's skin resource lookup (colours by name).
package com.calbedor.mainlib.common.util;

import android.content.Context;

public class ResUtil {

    /** 按名字取颜色资源（如 ahlib_bgcolor04），在 context 的资源里找 */
    public static int getColor(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return context.getResources().getColor(id, context.getTheme());
    }
}
