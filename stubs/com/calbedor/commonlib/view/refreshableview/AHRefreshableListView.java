// Stand-in for the host framework's AHRefreshableListView: a ListView with pull-to-refresh and a load-more footer.
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 没有头部行；加载更多的底部行不可点击（addFooterView(view, null, false)），所以条目点击的 position 就是 adapter 的位置。
 */
public class AHRefreshableListView extends ListView implements RefreshableView, AbsListView.OnScrollListener {

    private OnRefreshListener mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = false;
    private boolean mRefreshing = false;
    private boolean mLoadingMore = false;
    // 上次触发加载更多时的数据条数；条数不变时只有用户再次滑动才会再触发
    private int mLoadMoreCount = -1;
    private boolean mUserScrolled = false;
    private final View mFooterContent;

    public AHRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 外层容器常在，内容隐藏时高度为 0
        LinearLayout footer = new LinearLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(0, padding, 0, padding);
        content.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        content.setVisibility(View.GONE);
        footer.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterContent = content;
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        mLoadingMore = false;
    }

    @Override
    public void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public void onLoadMoreComplete() {
        mLoadingMore = false;
    }

    public void showFooter(boolean show) {
        mFooterContent.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            mUserScrolled = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int dataCount = totalItemCount - getFooterViewsCount();
        if (!mLoadMoreEnabled || mLoadingMore || mListener == null || dataCount <= 0) {
            return;
        }
        // 最后一条数据还没显示
        if (firstVisibleItem + visibleItemCount < dataCount) {
            return;
        }
        if (dataCount == mLoadMoreCount && !mUserScrolled) {
            return;
        }
        mLoadingMore = true;
        mLoadMoreCount = dataCount;
        mUserScrolled = false;
        // 布局过程中回调，放到下一轮消息里执行
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && mLoadMoreEnabled) {
                    showFooter(true);
                    mListener.onLoadMore();
                }
            }
        });
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // 在顶部继续下拉即刷新
        if (mPullRefreshEnabled && isTouchEvent && deltaY < 0 && !mRefreshing && mListener != null) {
            mRefreshing = true;
            mListener.onRefresh();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
