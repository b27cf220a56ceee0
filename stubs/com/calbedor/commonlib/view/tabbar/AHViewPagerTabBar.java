// Stand-in for the host framework's AHViewPagerTabBar: a row of text tabs bound to a ViewPager.
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHViewPagerTabBar extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFF3A7FF6;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private List<String> mTextTabs;
    private boolean mCenterMode;
    private boolean mShouldExpand;
    private int mTextSize = 14;

    public AHViewPagerTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** 居中等分模式 */
    public void setIsCenterMode(boolean centerMode) {
        mCenterMode = centerMode;
        setGravity(centerMode ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        buildTabs();
    }

    /** 各 tab 等分宽度 */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        buildTabs();
    }

    /** 字号，单位 sp */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
        buildTabs();
    }

    /** tab 文字；未设置时取 adapter 的 getPageTitle */
    public void setTextTabs(List<String> textTabs) {
        mTextTabs = textTabs == null ? null : new ArrayList<String>(textTabs);
        buildTabs();
    }

    /** 页面切换回调，绑定后由 tab bar 转发 */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        buildTabs();
    }

    private void buildTabs() {
        removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        int count = mTextTabs != null ? mTextTabs.size() : (adapter != null ? adapter.getCount() : 0);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(mTextTabs != null ? mTextTabs.get(i) : adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                    updateSelection(position);
                }
            });
            boolean expand = mShouldExpand || mCenterMode;
            addView(tab, expand ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        updateSelection(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    private void updateSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
