// Stand-in for the host framework's base screen: page-view statistics (recorded by UmsAnalytics) and the skin hook.
package com.calbedor.mainlib.core;

import android.app.Activity;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * 页面统计：setPvLabel 之后 onResume 开始、onPause 结束；setPvEnabled(false) 时由页面自己 endPv。
 */
public abstract class BaseActivity extends Activity {
    protected UmsParams mPvParams;
    private String mPvLabel;
    private boolean mPvEnabled = true;
    private boolean mPvStarted;

    protected void setPvLabel(String label) {
        mPvLabel = label;
    }

    protected void setPvEnabled(boolean enabled) {
        mPvEnabled = enabled;
    }

    protected void endPv() {
        if (mPvStarted) {
            mPvStarted = false;
            UmsAnalytics.pvEnd(mPvLabel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPvEnabled && mPvLabel != null && !mPvStarted) {
            mPvStarted = true;
            UmsAnalytics.pvBegin(mPvLabel, mPvParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPvEnabled) {
            endPv();
        }
    }

    /** 换肤时宿主调用 */
    public abstract void onSkinChangedActivity();
}
