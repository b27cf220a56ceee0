/*
 * Shows one paged list of the user's oil coupons, either the usable kind ("2") or the unusable
 * kind ("4"), inside an OilCouponListActivity. The host must call the setters before onCreate,
 * because the list kind is read there for analytics and again in onCreateView for click handling.
 * requestData asks QueryOilCouponListServant for pageIndex. Each response updates the activity's
 * tab titles with capped counts, replaces the list on page 1 or appends to it on later pages, and
 * then advances pageIndex. The list's load-more callback drives later pages, and an error layout
 * covers the first page's offline, failure and empty states.
 */
package com.calbedor.plugin.oilcard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.oilcard.R;
import com.calbedor.plugin.oilcard.activity.OilCouponListActivity;
import com.calbedor.plugin.oilcard.adapter.OilCouponListAdapter;
import com.calbedor.plugin.oilcard.bean.OilCouponListResultBean;
import com.calbedor.plugin.oilcard.bean.OilCouponTicketBean;
import com.calbedor.plugin.oilcard.constant.OilCardUMSContants;
import com.calbedor.plugin.oilcard.servant.QueryOilCouponListServant;
import com.calbedor.plugin.oilcard.util.OilCardConstant;

import java.util.ArrayList;

public class OilCouponListFragment extends BaseFragment implements RefreshableView.OnRefreshListener {
    private Activity mActivity;
    private View mMainView;
    /**
     * Passed unchanged to the adapter on every page; the value comes from setTicketUniqueid.
     */
    private int uniqueid;
    private AHErrorLayout mErrorLayout;
    private AHRefreshableListView mAHList;
    private ArrayList<OilCouponTicketBean> mDataList = new ArrayList<>();//优惠券信息bean
    private OilCouponListAdapter mAdapter;//优惠券的adapter
    private QueryOilCouponListServant queryServant; //优惠券请求servant
    /**
     * Empty until setIsAvailableCouponList is called, and then neither list kind matches, so no
     * click listener and no TYPEID param are set.
     */
    private String isAvailableCouponList = "";//可使用优惠券列表
    /**
     * Sent to the servant with each request; it is null if setTicketquoto was never called.
     */
    private String ticketquoto;

    private static final int ERROR_TYPE_FAIL = 1;//加载失败
    private static final int ERROR_TYPE_OFFLINE = 2;//网络未连接
    private static final int ERROR_TYPE_NULL = 3;//数据为空

    public static  String AVAILABLE_COUPON_LIST = "2";  //可使用优惠券列表
    public static  String NOT_AVAILABLE_COUPON_LIST ="4"; //不可使用优惠券列表
    public static int PAGE_SIZE = 20;   // 每页显示x条数据
    /**
     * 1-based. A page 1 response replaces the list, and any higher page appends; it only advances
     * after a non-null response.
     */
    private int pageIndex = 1;  //初始页瑱
    private boolean isloadmore = true;
    /**
     * True while a request is in flight, so onLoadMore cannot start a second request for the same
     * page.
     */
    private boolean isLoadingQueryServant = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        initPvParam();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.oil_fragment_coupon_list, null);
        initViews();
        requestData();
        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {
        mAHList = (AHRefreshableListView) mMainView.findViewById(R.id.oil_coupon_listview);
        mAHList.setOnRefreshListener(this);
        mAHList.setPullRefreshEnabled(false);
        mAHList.setLoadMoreEnabled(true);
        // Only the usable list is selectable: a tap returns the ticket to the calling activity as
        // RESULT_OK with the OIL_COUPON_TICKET_DATA extra and closes it.
        if (isAvailableCouponList.equals(AVAILABLE_COUPON_LIST)) {
            mAHList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = mAdapter.getItem(position);
                    if (obj instanceof OilCouponTicketBean) {
                        Intent it = new Intent();
                        it.putExtra(OilCardConstant.OIL_COUPON_TICKET_DATA, ((OilCouponTicketBean) obj));
                        mActivity.setResult(Activity.RESULT_OK, it);
                        mActivity.finish();
                    }
                }
            });
        } else if (isAvailableCouponList.equals(NOT_AVAILABLE_COUPON_LIST)) {
            mAHList.setOnItemClickListener(null);
        }
        mErrorLayout = (AHErrorLayout) mMainView.findViewById(R.id.oil_coupon_list_errorLayout);
        mErrorLayout.setNoDataContent("暂无优惠券");
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // Retry after a first-page failure; pageIndex is still 1 because failures never
                // advance it.
                requestData();
            }

            @Override
            public void onNoDataStatusAction(View view) {

            }
        });
    }

    private void requestData() {
        // Only the first page uses the full-screen error layout; later pages report progress
        // through the list footer.
        if (pageIndex == 1) {
            mErrorLayout.setVisibility(View.VISIBLE);
            // Offline, no request is sent; the offline state's retry calls requestData again.
            if(!NetUtil.CheckNetState()){
                mErrorLayout.setErrorType(ERROR_TYPE_OFFLINE);
                return;
            }
            mErrorLayout.setErrorType(4);
        }
        queryServant = new QueryOilCouponListServant();
        User user = UserHelper.getUser();
        // Without a logged-in user no request is sent, and the loading flag stays false.
        if(user!=null){
            isLoadingQueryServant=true;
            queryServant.getDataList(String.valueOf(user.getUserId()), new ResponseListener<OilCouponListResultBean>() {
                @Override
                public void onReceiveData(OilCouponListResultBean data, EDataFrom from, Object extra) {
                    mErrorLayout.dismiss();
                    isLoadingQueryServant = false;
                    // A null body only dismisses the layout and clears the flag; pageIndex does
                    // not move, so the same page is asked for next time.
                    if(data!= null){
                        if (mActivity instanceof OilCouponListActivity) {
                            if(mActivity != null){
                                ArrayList<String> ticketnumlist = new ArrayList();
                                // Counts from 0 to 99 are shown as they are, and anything larger
                                // is capped: 37 gives "可使用(37)", and 120 gives "可使用(99+)".
                                if(data.getTicketavailablecount()<100){
                                    ticketnumlist.add("可使用(" + data.getTicketavailablecount() + ")");//设置标题名称
                                }else{
                                    ticketnumlist.add("可使用(99+)");//设置标题名称
                                }
                                if(data.getTicketnotavailablecount()<100){
                                    ticketnumlist.add("不可使用(" + data.getTicketnotavailablecount() + ")");//设置标题名称
                                }else{
                                    ticketnumlist.add("不可使用(99+)");//设置标题名称
                                }
                                ((OilCouponListActivity)mActivity).setTitleList(ticketnumlist);//设置标题名称
                            }
                        }
                        isloadmore = data.getIsloadmore();
                        if (data.getTickets() != null && data.getTickets().size() > 0) {
                            if (pageIndex == 1) {
                                // Takes the response list as the backing list; when an adapter
                                // already exists, setDatas swaps its contents instead of creating
                                // a new adapter.
                                mDataList = data.getTickets();
                                if(mAdapter==null){
                                    mAdapter = new OilCouponListAdapter(mActivity,mDataList);
                                    mAHList.setAdapter(mAdapter);
                                }
                                mAdapter.setIsAvailable(isAvailableCouponList);
                                mAdapter.setTicketUniqueid(uniqueid);
                                mAdapter.setDatas(mDataList);
                            }else if(pageIndex > 1){
                                // Takes the adapter's list, which is set on page 1, and appends
                                // the new tickets to it. After an empty page 1 there is no adapter
                                // yet, and the fragment's own list is used.
                                mDataList = mAdapter != null ? mAdapter.getDatas() : mDataList;
                                mDataList.addAll(data.getTickets());
                                if(mAdapter==null){
                                    mAdapter = new OilCouponListAdapter(mActivity,mDataList);
                                    mAHList.setAdapter(mAdapter);
                                }
                                mAdapter.setIsAvailable(isAvailableCouponList);
                                mAdapter.setTicketUniqueid(uniqueid);
                                mAdapter.setDatas(mDataList);
                            }
                        } else {
                            // An empty later page leaves the shown list untouched; only an empty
                            // first page shows the "暂无优惠券" state.
                            if (pageIndex == 1) {
                                mErrorLayout.show();
                                mErrorLayout.setErrorType(ERROR_TYPE_NULL);
                            }
                        }
                        // Advances even when the page was empty, so a later load asks for the next
                        // page and does not repeat this one.
                        pageIndex ++;
                        // The server's isloadmore flag decides whether the footer and further
                        // onLoadMore calls stay active.
                        if(isloadmore){
                            mAHList.setLoadMoreEnabled(true);
                            mAHList.showFooter(true);
                        }else{
                            mAHList.setLoadMoreEnabled(false);
                            mAHList.showFooter(false);
                        }
                    }
                }

                @Override
                public void onFailure(AHError error,Object exception ) {
                    super.onFailure(error, exception);
                    isLoadingQueryServant = false;
                    // A first-page failure shows the fail state, whose retry calls requestData.
                    // Later pages only end the footer's loading, and pageIndex is kept so the same
                    // page can be requested again.
                    if (pageIndex == 1) {
                        mErrorLayout.show();
                        mErrorLayout.setErrorType(ERROR_TYPE_FAIL);
                    }else if(pageIndex >1){
                        mAHList.onLoadMoreComplete();
                    }
                }
            },ticketquoto, PAGE_SIZE, pageIndex, isAvailableCouponList);
        }
    }


    public void setIsAvailableCouponList(String isAvailableCouponList) {
        this.isAvailableCouponList = isAvailableCouponList;
    }

    public void setTicketquoto(String ticketquoto) {
        this.ticketquoto = ticketquoto;
    }

    public void setTicketUniqueid(int uniqueid){
        this.uniqueid = uniqueid;
    }

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public void onRefresh() {
        // Resets paging without sending a request, so the next requestData fetches page 1 and
        // replaces the list. Pull refresh is turned off in initViews.
        pageIndex = 1;
        mAHList.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        // Skips the request while one is in flight or after the server reported no more pages;
        // when offline it hides the footer instead of requesting.
        if (!isLoadingQueryServant) {
            if(isloadmore){
                if (NetUtil.CheckNetState()) {
                    try {
                        requestData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mAHList.showFooter(false);
                    }
                } else {
                    mAHList.showFooter(false);
                }
            }
        }
    }

    private void initPvParam() {
        UmsParams ummengParams = new UmsParams();
        // The list kind maps to TYPEID "1" for usable and "2" for unusable, and any other value
        // sends no TYPEID. This runs in onCreate, so the setter must be called before then.
        ummengParams.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        if(isAvailableCouponList.equals(AVAILABLE_COUPON_LIST)){
            ummengParams.put(OilCardUMSContants.TYPEID, "1", 2);
        }else if(isAvailableCouponList.equals(NOT_AVAILABLE_COUPON_LIST)){
            ummengParams.put(OilCardUMSContants.TYPEID, "2", 2);
        }
        mPvParams = ummengParams;
        setPvLabel(OilCardUMSContants.ADD_ONLINE_CARD_COUPON);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Reports a page view with the params built in initPvParam each time the host changes this
        // fragment's menu visibility.
        addPvForMenuVisible(mPvParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("UmsAnalytics", "onResume");
    }
}
