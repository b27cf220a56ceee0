// Stand-in for the host framework's FixedScaleRemoteImageView: a RemoteImageView whose height is its width times a ratio.
package com.calbedor.mainlib.business.ui.selectimg.view;

import android.content.Context;
import android.util.AttributeSet;

public class FixedScaleRemoteImageView extends RemoteImageView {

    // 高 = 宽 × mRatio；不大于 0 时按 ImageView 原样测量
    private float mRatio;

    public FixedScaleRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * mRatio + 0.5f));
        }
    }
}
