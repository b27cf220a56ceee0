// Stand-in for the host framework's base fragment: page-view statistics (recorded by UmsAnalytics) and the skin hook.
package com.calbedor.mainlib.common.view;

import android.support.v4.app.Fragment;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * 页面统计：不在 ViewPager 中时随 onResume/onPause 开始和结束；
 * 在 ViewPager 中（setIsExistViewPage(true)）只统计可见的那一页，翻页时由 addPvForMenuVisible 开始或结束。
 */
public abstract class BaseFragment extends Fragment {
    protected UmsParams mPvParams;
    private String mPvLabel;
    private boolean mIsExistViewPage;
    private boolean mMenuVisible = true;
    private boolean mPvStarted;

    protected void setPvLabel(String label) {
        mPvLabel = label;
    }

    public void setIsExistViewPage(boolean isExistViewPage) {
        mIsExistViewPage = isExistViewPage;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        mMenuVisible = menuVisible;
    }

    protected void addPvForMenuVisible(UmsParams params) {
        mPvParams = params;
        if (mIsExistViewPage && isResumed()) {
            if (mMenuVisible) {
                beginPv();
            } else {
                endPv();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsExistViewPage || mMenuVisible) {
            beginPv();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        endPv();
    }

    private void beginPv() {
        if (mPvLabel != null && !mPvStarted) {
            mPvStarted = true;
            UmsAnalytics.pvBegin(mPvLabel, mPvParams);
        }
    }

    private void endPv() {
        if (mPvStarted) {
            mPvStarted = false;
            UmsAnalytics.pvEnd(mPvLabel);
        }
    }

    /** 换肤时宿主调用 */
    public abstract void onSkinChangedFragment();
}
