// Stand-in for the host framework's advert BaseBanner: a paging banner with an indicator bar, auto-scroll and item clicks.
package com.calbedor.advertlib.business.view.common.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 子类提供每页的 View（onCreateItemView）和指示器（onCreateIndicator / setCurrentIndicator）。
 * setSource 设置数据；startScroll 在可滚动且多于一页时每 5 秒翻到下一页（末页之后回到第一页）。
 */
public abstract class BaseBanner<E> extends RelativeLayout {

    private static final long SCROLL_PERIOD = 5000;

    protected Context context;
    /** 数据条数 */
    protected int count;

    private List<E> mList = new ArrayList<E>();
    private final ViewPager mViewPager;
    private final FrameLayout mIndicatorBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIndicatorShow = true;
    private boolean mScrollable = true;
    private boolean mAutoScroll = false;
    private OnItemClickL mOnItemClickL;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            mHandler.postDelayed(this, SCROLL_PERIOD);
        }
    };

    public interface OnItemClickL {
        void onItemClick(Object obj, int position);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorBar = new FrameLayout(context);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicatorBar, barParams);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(getRealCurrentItem());
            }
        });
    }

    /** 创建第 position 页的 View，item 为该页数据 */
    public abstract View onCreateItemView(Object item, int position);

    /** 创建指示器 View，放在底部的指示器栏中 */
    public abstract View onCreateIndicator();

    /** 选中第 position 个指示器 */
    public abstract void setCurrentIndicator(int position);

    /** 页面高宽比，大于 0 时 banner 高度 = 宽度 × 该值 */
    public float getPageScale() {
        return 0;
    }

    /** 指示器栏的 paddingBottom */
    public int getBarPaddingBottom() {
        return 0;
    }

    public int getRealCurrentItem() {
        return count == 0 ? 0 : mViewPager.getCurrentItem() % count;
    }

    public int dp2px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setSource(List<E> source) {
        mList = source == null ? new ArrayList<E>() : source;
        count = mList.size();
        mViewPager.setAdapter(new BannerAdapter());
        mViewPager.setCurrentItem(0, false);
        mIndicatorBar.removeAllViews();
        mIndicatorBar.setPadding(0, 0, 0, getBarPaddingBottom());
        View indicator = onCreateIndicator();
        if (indicator != null) {
            mIndicatorBar.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        }
        mIndicatorBar.setVisibility(mIndicatorShow ? VISIBLE : GONE);
    }

    public void setIndicatorShow(boolean show) {
        mIndicatorShow = show;
        mIndicatorBar.setVisibility(show ? VISIBLE : GONE);
    }

    /** 是否自动滚动；false 时停止 */
    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
        if (!scrollable) {
            mAutoScroll = false;
            mHandler.removeCallbacks(mScrollTask);
        }
    }

    public void startScroll() {
        mHandler.removeCallbacks(mScrollTask);
        mAutoScroll = mScrollable && count > 1;
        if (mAutoScroll) {
            mHandler.postDelayed(mScrollTask, SCROLL_PERIOD);
        }
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, SCROLL_PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口时停止滚动，重新显示时恢复
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float scale = getPageScale();
        if (scale > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * scale + 0.5f), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final E item = mList.get(position);
            View view = onCreateItemView(item, position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        mOnItemClickL.onItemClick(item, position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
