// Stand-in for the host framework's EqualRatioImageView: an image view whose height is its width times a ratio, loading an image URL.
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.mainlib.business.ui.selectimg.view.FixedScaleRemoteImageView;

/**
 * setRatio(float)：高 = 宽 × 比例；setImageUrl(String)：加载网络或本地图片。
 */
public class EqualRatioImageView extends FixedScaleRemoteImageView {

    public EqualRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
