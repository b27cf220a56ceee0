// Stand-in for the host framework's RefreshableView: the pull-to-refresh / load-more contract of its refreshable lists.
package com.calbedor.commonlib.view.refreshableview;

public interface RefreshableView {

    /** 下拉刷新与加载更多回调 */
    interface OnRefreshListener {
        /** 下拉刷新（开启下拉刷新时，列表在顶部继续下拉） */
        void onRefresh();

        /** 加载更多（开启加载更多时，最后一条数据显示出来） */
        void onLoadMore();
    }

    void setOnRefreshListener(OnRefreshListener listener);

    void setPullRefreshEnabled(boolean enabled);

    void setLoadMoreEnabled(boolean enabled);

    void onRefreshComplete();

    void onLoadMoreComplete();
}
