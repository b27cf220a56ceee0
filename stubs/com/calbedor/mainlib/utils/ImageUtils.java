// Stand-in for the host framework's image helpers.
package com.calbedor.mainlib.utils;

import android.graphics.Bitmap;

public class ImageUtils {

    /** 按宽度等比缩放（宽度相同时返回原图） */
    public static Bitmap resizeImage(Bitmap bitmap, int newWidth) {
        int newHeight = Math.max(1, Math.round((float) bitmap.getHeight() * newWidth / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
