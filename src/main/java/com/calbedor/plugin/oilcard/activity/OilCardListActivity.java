/*
 * Shows the user's saved oil cards and lets them pick one, which goes back to the calling screen
 * as RESULT_OK data under OILCARD_DATA. On creation it registers a receiver for card-delete
 * broadcasts and loads the list through QueryOilCardListServant. The error layout covers the
 * offline, empty and failed states, and its actions call the load again. Picking a card that is
 * not the adapter's default first asks SetupDefaultCardServant to make it the default. Add and
 * edit open AddOilCardActivity for a result, and both the result and the delete broadcasts update
 * the adapter. When a delete broadcast reports that the default was removed, isDeletedefaultId
 * makes leaving the screen report the new first card.
 */
package com.calbedor.plugin.oilcard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.oilcard.R;
import com.calbedor.plugin.oilcard.adapter.OilCardListAdapter;
import com.calbedor.plugin.oilcard.bean.OilCardBean;
import com.calbedor.plugin.oilcard.bean.OilCardListBean;
import com.calbedor.plugin.oilcard.bean.OilCardResultBean;
import com.calbedor.plugin.oilcard.constant.OilCardUMSContants;
import com.calbedor.plugin.oilcard.servant.QueryOilCardListServant;
import com.calbedor.plugin.oilcard.servant.SetupDefaultCardServant;
import com.calbedor.plugin.oilcard.util.OilCardConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的油卡列表
 */
public class OilCardListActivity extends BaseActivity implements View.OnClickListener,
        OilCardListAdapter.OilCardEditCallBack {

    // 控件
    private TextView mRightTextView;
    /**
     * Pull-refresh and load-more are both turned off in initView, so the list changes only through
     * the adapter.
     */
    private AHRefreshableListView mAHList;
    /**
     * Status view used for the offline, empty and failed states; its action listener is set in
     * initView and replaced by loadErrorView.
     */
    private AHErrorLayout errorlayout;
    // 油卡列表数据
    private List<OilCardBean> datas;
    /**
     * Built by a non-empty list load or, if there was none, by the first added card; it stays null
     * until then.
     */
    private OilCardListAdapter adapter;
    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private OilCardDeleteReceiver oilCardDeleteReceiver = null;
    /**
     * Read by updateDefaultCard when the screen is left by the back button or the back key.
     */
    private boolean isDeletedefaultId = false;
    // 请求接口
    private QueryOilCardListServant queryServant;
    /**
     * Kept so onDestroy can cancel the pending set-default request; each tap on a non-default card
     * replaces it with a new servant.
     */
    private SetupDefaultCardServant setupDefaultCardServant;

    /**
     * Card limit checked by the add button; it starts at 3 and is replaced by the count from each
     * successful list load.
     */
    private int maxCount = 3;

    
    /* (non-Javadoc)
     * @see com.calbedor.mainlib.core.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oilcardlist_layout);
        initPvParam();
        // initView must run before initData, because the list load started in initData uses
        // errorlayout and mAHList, which initView looks up.
        initView();
        initData();
    }
    
    @Override
    public void onSkinChangedActivity() {

    }
    
    private void initData() {
        // 删除广播
        isDeletedefaultId = false;
        // The receiver stays registered for the activity's whole life, so delete broadcasts that
        // arrive while another screen is on top still reach the adapter.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OilCardConstant.OILCARD_DELETE_ACTION);
        oilCardDeleteReceiver = new OilCardDeleteReceiver();
        registerReceiver(oilCardDeleteReceiver, intentFilter);

        queryOilCardList();
    }
    
    private void initPvParam(){
        // The page-view parameters carry the user id and are stored in the inherited mPvParams,
        // and the page label is set next.
        UmsParams umsParams = new UmsParams();
        umsParams.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        this.mPvParams = umsParams;
        setPvLabel(OilCardUMSContants.MY_OIL_PAGE);
    }
    
    private void initView() {
        // 返回按钮
        TextView mBackTextView = findViewById(R.id.common_top_nav_back);
        // 标题
        TextView mTitleTextView = findViewById(R.id.common_top_nav_center_title);
        // 标题右侧按钮
        mRightTextView = findViewById(R.id.common_top_nav_right_txt);
        mBackTextView.setOnClickListener(this);
        mTitleTextView.setText("我的油卡");
        mRightTextView.setText("添加油卡");
        mRightTextView.setTextColor(getResources().getColor(R.color.color26));
        mRightTextView.setOnClickListener(this);

        mAHList = (AHRefreshableListView) findViewById(R.id.oilcard_ah_listview);
        mAHList.setPullRefreshEnabled(false);
        mAHList.setLoadMoreEnabled(false);

        // 列表item点击监听
        mAHList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // datas stays null until a list load or an added card sets it, so taps before then
                // do nothing.
                if (datas != null) {
                    OilCardBean cardBean = datas.get(position);
                    User user = UserHelper.getUser();
                    if (cardBean != null && user != null) {
                        // Tapping a card other than the current default first makes it the default
                        // on the server. Tapping the default itself, or any card when the adapter
                        // has no default id, returns the card at once. Example: with default A,
                        // tapping B sends the request, and B is returned only once that request
                        // succeeds.
                        if (adapter.getDefaultCardId() != null && !adapter.getDefaultCardId().equals(cardBean.getCardid())) {
                            setDefaultCardRequest(String.valueOf(user.getUserId()), cardBean);
                        } else {
                            Intent it = new Intent();
                            it.putExtra(OilCardConstant.OILCARD_DATA, cardBean);
                            setResult(RESULT_OK, it);
                            finish();
                        }
                    }
                }
            }
        });

        errorlayout = (AHErrorLayout) findViewById(R.id.errorlayout);
        errorlayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            @Override
            public void onNoDataStatusAction(View view) {

            }

            @Override
            public void onFailStatusAction(View view) {
                // Until loadErrorView swaps in its own listener, only the failure action reloads;
                // the no-data action does nothing.
                queryOilCardList();
            }
        });
    }

    /**
     * Nothing calls it; the cancel button closes the whole screen rather than just the
     * dialog.
     */
    private void showErrorTip(String msg, View.OnClickListener listener) {
        // Skips the dialog when the screen is already closing, since a dialog needs the activity's
        // window.
        if (OilCardListActivity.this.isFinishing()) {
            return;
        }
        AHCustomDialog.showOKAndCancelDialog(OilCardListActivity.this, "提示", msg, "重试", listener, "取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Sets the chosen card as default; on success updates the adapter, returns the card as
     * RESULT_OK and finishes. Offline it only shows a toast.
     */
    private void setDefaultCardRequest(final String userId, final OilCardBean cardBean) {
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeText(getApplicationContext(),"当前网络不可用，请检查网络设置",Toast.LENGTH_SHORT).show();
        } else {
            // A new servant is made for each request and replaces the field, so onDestroy cancels
            // only the latest one.
            setupDefaultCardServant = new SetupDefaultCardServant();
            setupDefaultCardServant.getDataList(userId, cardBean.getCardid(), new ResponseListener<OilCardResultBean>() {

                @Override
                public void onReceiveData(OilCardResultBean result, EDataFrom eDataFrom, Object o) {
                    if (result != null) {
                        if (result.getReturncode() == 0) {
                            if (adapter != null) {
                                adapter.updateDefaultCard(cardBean.getCardid());
                            }
                            Intent it = new Intent();
                            it.putExtra(OilCardConstant.OILCARD_DATA, cardBean);
                            setResult(RESULT_OK, it);
                            finish();
                        } else {
                            // A non-zero code shows the server message as a toast unless the
                            // message is empty or the screen is closing. A null result does
                            // nothing at all.
                            if (OilCardListActivity.this.isFinishing() || TextUtils.isEmpty(result.getMessage())) {
                                return;
                            }
                            AHCustomToast.makeText(getApplicationContext(),result.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(int errorcode, Object tag) {
                    // A failed request puts the error layout into the same failure state as a
                    // failed list load, so its retry reloads the list and does not repeat the
                    // set-default call.
                    errorlayout.show();
                    errorlayout.setErrorType(1);
                    super.onFailure(errorcode, tag);
                }
            });
        }
    }

    private void queryOilCardList() {
        // The error layout is made visible before any check, so it stays up offline, while the
        // request runs and when no user is signed in.
        errorlayout.setVisibility(View.VISIBLE);
        if (!NetUtil.CheckNetState()) {
            // Offline, no request is sent; the offline view's retry calls this method again.
            errorlayout.setErrorType(2);
            return;
        }
        errorlayout.setErrorType(4);
        // Each call replaces queryServant, so onDestroy cancels only the most recent list request.
        queryServant = new QueryOilCardListServant();
        User user = UserHelper.getUser();
        // Without a user no request is sent; only a toast appears, and the error layout keeps the
        // type just set.
        if (user != null) {
            queryServant.getDataList(String.valueOf(user.getUserId()), new ResponseListener<OilCardListBean>() {

                @Override
                public void onReceiveData(OilCardListBean oilCardListBean, EDataFrom eDataFrom, Object o) {
                    // The layout is dismissed on any response, and each branch below then sets the
                    // view it needs.
                    errorlayout.dismiss();
                    // Success needs return code 0 plus a non-null result and card list. Any other
                    // response, including a null bean, shows the load-error view.
                    if (oilCardListBean != null && oilCardListBean.getReturncode() == 0 && oilCardListBean.getResult() != null
                            && oilCardListBean.getResult().getCarddata() != null) {
                        // The server's count becomes the add limit used in onClick; for example, a
                        // count of 5 lets the add button work until five cards are listed.
                        maxCount = oilCardListBean.getResult().getCount();
                        // 无数据
                        if (oilCardListBean.getResult().getCarddata().size() == 0) {
                            noDataView();
                        } else {
                            errorlayout.setVisibility(View.GONE);
                            mAHList.setVisibility(View.VISIBLE);
                            // Each successful load builds a new adapter from the server list and
                            // drops any earlier one; this is skipped if the screen is closing.
                            if (!OilCardListActivity.this.isFinishing()) {
                                datas = oilCardListBean.getResult().getCarddata();
                                adapter = new OilCardListAdapter(OilCardListActivity.this, datas);
                                adapter.setOilCardEditCallBack(OilCardListActivity.this);
                                mAHList.setAdapter(adapter);
                            }
                        }
                    } else {
                        loadErrorView();
                    }

                }

                @Override
                public void onFailure(AHError error, Object o) {
                    // A network failure shows the failure state, whose action reloads through
                    // whichever listener is current.
                    super.onFailure(error, o);
                    errorlayout.show();
                    errorlayout.setErrorType(1);
                }

            });
        } else {
            if (!isFinishing()) {
                AHCustomToast.makeText(getApplicationContext(),"用户未登录",Toast.LENGTH_SHORT).show();
            }
        }

    }

    // 暂无油卡
    private void noDataView() {
        // Reached from an empty load and from deleting the default card when it was the only one
        // left.
        mAHList.setVisibility(View.GONE);
        errorlayout.setVisibility(View.VISIBLE);
        errorlayout.setErrorType(3);
        errorlayout.setNoDataContent("暂无油卡");
    }

    // 加载请求出错
    private void loadErrorView() {
        // Sets load-error text and an action label; the listener below makes that action reload
        // the list.
        mAHList.setVisibility(View.GONE);
        errorlayout.setVisibility(View.VISIBLE);
        errorlayout.setErrorType(6);
        errorlayout.setNoDataContent(getResources().getString(R.string.load_error));
        errorlayout.setNoDataActionContent(getResources().getString(R.string.load_error_action));
        // Replaces the retry listener set in initView; after this, the no-data action and the
        // failure view's retry both query again.
        errorlayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            @Override
            public void onNoDataStatusAction(View view) {
                queryOilCardList();
            }

            @Override
            public void onFailStatusAction(View view) {
                queryOilCardList();
            }
        });
    }

    /**
     * Reads the deleted card id and its default flag from the broadcast extras. An empty id or a
     * null adapter means no card is removed, but the default flag is still recorded.
     */
    class OilCardDeleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String cardid = intent.getStringExtra(OilCardConstant.OILCARD_TODELETE_ID);
            // A broadcast can set the flag but never clears it, so a later non-default delete keeps
            // the flag that an earlier default delete set.
            boolean isDefault = intent.getBooleanExtra(OilCardConstant.OILCARD_TODELETE_ISDEFAULT, false);
            isDeletedefaultId |= isDefault;
            if (!TextUtils.isEmpty(cardid)) {
                if (adapter != null) {
                    adapter.deleteData(cardid);
                    if (isDefault) {
                        // When the deleted card was the default and cards remain, the adapter
                        // resets its default; if none remain, the empty view is shown. Example:
                        // deleting default A from [A, B] leaves [B] and resets the default, while
                        // deleting A from [A] shows the empty view.
                        if (adapter.getDatas() != null && adapter.getDatas().size() >= 1) {
                            adapter.reSetDefaultCard();
                        } else {
                            noDataView();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The title-bar back button sets the same result as onBackPressed before finishing.
        switch (v.getId()) {
            case R.id.common_top_nav_back:
                updateDefaultCard();
                finish();
                break;
            case R.id.common_top_nav_right_txt: {
                // Adding is refused once the list holds maxCount cards. With the starting limit of
                // 3 and three cards loaded, a tap only shows the limit toast.
                if (datas != null && datas.size() >= maxCount) {
                    AHCustomToast.makeText(getApplicationContext(),getResources().getString(R.string.overmaxcount_tip),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Existing card numbers are passed on so the add screen can reject
                // duplicates.
                ArrayList<String> cardnums = new ArrayList<String>();
                if (datas != null) {
                    for (OilCardBean item : datas) {
                        cardnums.add(item.getCardnum());
                    }
                }
                postAddClickPv();
                Intent it = new Intent(this, AddOilCardActivity.class);
                it.putStringArrayListExtra(OilCardConstant.OILCARD_CARDNUMS, cardnums);
                // onActivityResult branches on the add and edit request codes.
                startActivityForResult(it, OilCardConstant.OILCARD_EDIT_TYPE_ADD);
            }
                break;

        }
    }

    @Override
    public void edit(OilCardBean oilCardBean) {
        // Opens the same add screen filled with the card and passes every other card number, so
        // the edited card's own number does not count as a duplicate. Example: editing B among A,
        // B and C passes [A, C].
        if (oilCardBean != null) {
            Intent it = new Intent(this, AddOilCardActivity.class);
            it.putExtra(OilCardConstant.OILCARD_DATA, oilCardBean);
            ArrayList<String> cardnums = new ArrayList<String>();
            postEditClickPv();
            if (datas != null) {
                for (OilCardBean item : datas) {
                    if (!item.getCardnum().equals(oilCardBean.getCardnum())) {
                        cardnums.add(item.getCardnum());
                    }
                }
            }
            it.putStringArrayListExtra(OilCardConstant.OILCARD_CARDNUMS, cardnums);
            startActivityForResult(it, OilCardConstant.OILCARD_EDIT_TYPE_EDIT);

        }
    }

    /**
     * The result is set before super.onBackPressed finishes the screen, since finish hands the
     * result to the caller.
     */
    @Override
    public void onBackPressed() {
        updateDefaultCard();
        super.onBackPressed();
    }

    // 若删除默认才更新上一个界面
    private void updateDefaultCard() {
        // The first remaining card is returned as the new pick, or RESULT_OK with no data when no
        // cards remain. If no default was deleted, no result is set here.
        if (isDeletedefaultId && adapter != null && adapter.getDatas() != null) {
            if (adapter.getDatas().size() >= 1) {
                Intent it = new Intent();
                it.putExtra(OilCardConstant.OILCARD_DATA, adapter.getDatas().get(0));
                setResult(RESULT_OK, it);
            } else {
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the latest list and set-default requests and removes the receiver registered in
        // initData. The null checks cover a request that was never made.
        super.onDestroy();
        if (queryServant != null) {
            queryServant.cancel();
        }
        if (setupDefaultCardServant != null) {
            setupDefaultCardServant.cancel();
        }
        if (oilCardDeleteReceiver != null) {
            unregisterReceiver(oilCardDeleteReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; any other result from the child screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OilCardConstant.OILCARD_EDIT_TYPE_ADD: {// 添加油卡
                    OilCardBean oilCardBean = data.getParcelableExtra(OilCardConstant.OILCARD_DATA);
                    // The first card added after an empty or failed load creates the adapter here;
                    // datas may still be null at this point, so it then takes the adapter's list.
                    if (adapter == null) {
                        adapter = new OilCardListAdapter(this, datas);
                        adapter.setOilCardEditCallBack(OilCardListActivity.this);
                        mAHList.setAdapter(adapter);
                        datas = adapter.getDatas();
                    }
                    // The list is shown and the card appended even if the screen was showing the
                    // empty or error view.
                    mAHList.setVisibility(View.VISIBLE);
                    errorlayout.setVisibility(View.GONE);
                    adapter.appendData(oilCardBean);
                    break;
                }
                case OilCardConstant.OILCARD_EDIT_TYPE_EDIT: {// 编辑油卡
                    OilCardBean oilCardData = data.getParcelableExtra(OilCardConstant.OILCARD_DATA);
                    // An edit result is applied only when an adapter exists.
                    if (adapter != null) {
                        adapter.updateData(oilCardData);
                    }

                    break;
                }

            }
        }
    }

    /**
     * 添加油卡埋点
     */
    private void postAddClickPv() {
        // Reports an add-card click with the user id and a fixed type value.
        UmsParams umsParams = new UmsParams();
        umsParams.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        umsParams.put(OilCardUMSContants.TYPE_ID, "1", 2);
        UmsAnalytics.postEventWithParams(OilCardConstant.ONLINE_OIL_PAGE_ADD_CARD_CLICK, umsParams);
    }

    /**
     * 编辑油卡埋点
     */
    private void postEditClickPv() {
        // Reports an edit-card click with the user id only.
        UmsParams umsParams = new UmsParams();
        umsParams.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        UmsAnalytics.postEventWithParams(OilCardConstant.ONLINE_OIL_PAGE_EDIT_CARD_CLICK, umsParams);
    }

}
