/*
 * Runs an online fuel-card top-up screen. requestPageInfoData loads the page data: banners, the
 * default card, products for sale, the default price, the agreement URL, the hotline and the
 * orders URL. Products whose type matches the card's type go into a grid, and the payable price is
 * worked out from the selected product and coupon. The pay button creates an order whose pay page
 * opens in the in-app browser. Login, card choice, card adding and coupon picking run as child
 * activities whose results come back through onActivityResult. Those results rewrite the shared
 * card, product-list and selection fields, and a pending pay page makes onResume reload
 * everything.
 */
package com.calbedor.plugin.oilcard.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.calbedor.advertlib.common.util.AdvertAHSchemaParser;
import com.calbedor.commonlib.tools.NetUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.operate.util.SchemeUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DialogUtils;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.oilcard.R;
import com.calbedor.plugin.oilcard.adapter.OilProductGridAdapter;
import com.calbedor.plugin.oilcard.bean.BannerEntity;
import com.calbedor.plugin.oilcard.bean.OilCardBean;
import com.calbedor.plugin.oilcard.bean.OilCouponTicketBean;
import com.calbedor.plugin.oilcard.bean.OilOnlineRefuelingPageBean;
import com.calbedor.plugin.oilcard.bean.OilRefuelingOrderResultBean;
import com.calbedor.plugin.oilcard.bean.OilSellProductBean;
import com.calbedor.plugin.oilcard.constant.OilCardUMSContants;
import com.calbedor.plugin.oilcard.servant.OnlineRefuelingOrderServant;
import com.calbedor.plugin.oilcard.servant.QueryOilOnlineRefuelingInfoServant;
import com.calbedor.plugin.oilcard.util.OilCardConstant;
import com.calbedor.plugin.oilcard.view.DiscoveryImageBanner;
import com.calbedor.plugin.oilcard.view.OilCardNumTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One onClick switch handles most of the views through the View.OnClickListener interface. The
 * grid, the agreement checkbox, the banner and the orders link use their own listeners.
 * setListener registers a login-state receiver, and onDestroy unregisters it.
 */
public class OilOnlineRefuelingActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * onActivityResult tells child results apart by these request codes, so each code must stay
     * unique among them.
     */
    private static final int LOGIN_REQUEST = 10003;// 登录
    private static final int CHANGE_OIL_CARD_REQUEST = 10005;//选择加油卡
    private static final int ADD_OIL_CARD_REQUEST = 10007;//添加加油卡
    private static final int OIL_COUPON_LIST_REQUEST = 10009;//获取加油卡代金券列表
    /**
     * handleSchemeJump reads the source query parameter only when the deep-link host equals one of
     * these two values.
     */
    public static final String KEY_HOST_OILCARD = "oilcard";
    public static final String KEY_HOST_OILCARDRECHARGE = "oilcardrecharge";
    /**
     * Stays empty unless a matching deep link supplied it. Uri.getQueryParameter returns null when
     * the parameter is absent, so this can become null. It is sent with the order-success event.
     */
    private String source = "";
    /**
     * Holds this same activity, typed as Context, for the helper calls that take a context.
     */
    private Context mActivity;
    private DiscoveryImageBanner mDiscoveryImageBanner;
    private TextView mLoginToGetOilCardInfoTv;
    private TextView mBindOilCardTv;//绑定加油卡
    private OilCardNumTextView mOilCardNumTextView;//加油卡
    private RelativeLayout mOilCardNumTextViewContainer;
    private RelativeLayout mProductSoldOutLayout;//所有商品售尽
    private LinearLayout mGridViewContainerLayout;//gridview父布局
    private TextView mAggrementTv;//选择加油代表服务协议
    private TextView mUserNoticeTv;//用户提示
    private GridView mSellingGoodsGridView;//顶部在售商品
    private RelativeLayout mCouponContainer;//优惠券
    private TextView mCouponNumTv;//优惠券数量
    private TextView mCouponPriceTv;//优惠券价格
    private CheckBox mAgreementCb;
    private LinearLayout mPhoneLinearLayout;//电话按钮容器
    private TextView mOilCardPhoneNumTextView;//加油卡客服电话
    private TextView mOilCardPhoneNumTextView_L;
    private TextView mPayPrice;//加油价格
    private Button mPayButton;//支付
    private AHErrorLayout mErrorLayout;//错误布局
    private ArrayList<BannerEntity> bannerList = null;//banner列表
    /**
     * allSellProductsList keeps every product from the last page load. currentSellProductsList is
     * the subset bound to the grid. Both hold the same bean objects, so a setSelected call made
     * through one list is seen through the other.
     */
    private ArrayList<OilSellProductBean> allSellProductsList = null;//在售商品（所有）
    private ArrayList<OilSellProductBean> currentSellProductsList = null;//当前加油卡符合条件的在售商品
    private OilProductGridAdapter mOilProductGridAdapter = null;
    private QueryOilOnlineRefuelingInfoServant mQueryOilOnlineRefuelingInfoServant = null;
    private OnlineRefuelingOrderServant mOnlineRefuelingOrderServant = null;
    /**
     * Stays null until the page data or a child activity supplies a card. A null card or an empty
     * card id counts as no bound card in setOilCardNumViewVisibility,
     * checkUserInputInfoAndCreateOrder and the list filters.
     */
    private OilCardBean mDefaultOilCardBean;//默认加油卡
    private OilSellProductBean mSelectedProductBean;//用户选中的产品
    private OilCouponTicketBean mSelectedCouponTicketBean;//用户选中的产品优惠券
    private OilCardLoginStateReceiver oilCardLoginStateReceiver = null;
    /**
     * Only the coupon-list result sets this to true, and no shown code sets it back to false.
     * While it is false, createOrder and getSelectedTicketUniqueId replace
     * mSelectedCouponTicketBean with the product's first ticket.
     */
    private boolean mIsChangedProductCouponTicket = false;//标记用户是否修改了默认选中的产品优惠券
    private String serviceAgreementUrl = "";//服务协议url
    /**
     * This value is matched by exact string equality against getOriginalPrice, so "500" and
     * "500.00" do not match.
     */
    private String mDefaultSelectedPriceValue = "";//运营配置默认选中的价格
    private String mOrderUrl = "";//加油充值订单
    /**
     * Set before the order request and cleared in both callbacks. checkUserInputInfoAndCreateOrder
     * skips createOrder while it is true, so repeated taps cannot start a second order.
     */
    private boolean mIsCreatingOrder = false;//正在创建订单标志
    /**
     * Set to true only after a pay page is opened, and cleared when a page load finishes either
     * way. onResume reloads the page while it is true.
     */
    private boolean isWaiting4RefreshPage = false;//标记是否从h5页面跳回原生页面

    /**
     * This hook has an empty body, so a skin change leaves this screen as it is.
     */
    public void onSkinChangedActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinerefueling);
        mActivity = this;
        // Runs first so that source is read from the launching intent before any order can be
        // created.
        handleSchemeJump();//处理schemal跳转
        // The lists are created before initView because the grid click listener it installs
        // indexes currentSellProductsList.
        bannerList = new ArrayList<BannerEntity>();
        allSellProductsList = new ArrayList<OilSellProductBean>();
        currentSellProductsList = new ArrayList<OilSellProductBean>();
        initView();
        isWaiting4RefreshPage = false;
        // This must come after initView because it uses mErrorLayout and the other views that
        // initView finds.
        requestPageInfoData();
        initPvParam();
    }

    /**
     * Reads source only for a non-null data URI whose host is non-null and equals either accepted
     * host. In every other case source keeps its empty default.
     */
    private void handleSchemeJump() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null && uri.getHost() != null
                && (uri.getHost().equals(KEY_HOST_OILCARD) || uri.getHost().equals(KEY_HOST_OILCARDRECHARGE))) {
            source = uri.getQueryParameter("source");
        }
    }



    /**
     * Finds every view, fixes the title bar texts and listeners, and sets up retry on the error
     * layout. It ends by choosing which card prompt is visible. At this point no card is loaded
     * yet.
     */
    private void initView()
    {
        TextView mBackTextView = (TextView) findViewById(R.id.common_top_nav_back);
        mBackTextView.setOnClickListener(this);

        TextView mTitleTextView = (TextView) findViewById(R.id.common_top_nav_center_title);
        mTitleTextView.setText("在线加油");

        TextView mOrderTextView = (TextView) findViewById(R.id.common_top_nav_right_txt);
        mOrderTextView.setText("充值订单");
        mOrderTextView.setTextColor(getResources().getColor(R.color.textcolor22));
        mOrderTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps do nothing until a page load has filled mOrderUrl. Values starting with
                // "http" open in the in-app browser, and anything else is routed as an app scheme
                // through SchemeUtil.
                if(!TextUtils.isEmpty(mOrderUrl)){
                    //pv统计
                    postOnlineOilChargeClickPv();
                    if(mOrderUrl.startsWith("http")){
                        CommBrowserActivity.invoke(mActivity, mOrderUrl);
                    }else{
                        SchemeUtil.turnToDetail(mActivity, SchemeUtil.handleUrl(mOrderUrl));
                    }
                }
            }
        });

        mDiscoveryImageBanner = (DiscoveryImageBanner)findViewById(R.id.oil_online_refueling_imagebanner);

        mLoginToGetOilCardInfoTv = (TextView)findViewById(R.id.oil_online_refueling_login_getcardinfo);
        mBindOilCardTv = (TextView)findViewById(R.id.oil_online_refueling_bind_oilcard);
        mOilCardNumTextView = (OilCardNumTextView)findViewById(R.id.oil_online_refueling_cardnum_textview);
        mOilCardNumTextViewContainer = (RelativeLayout)findViewById(R.id.oil_online_refueling_cardnum_textview_container);
        mProductSoldOutLayout = (RelativeLayout)findViewById(R.id.oil_online_products_sold_out_container);
        mGridViewContainerLayout = (LinearLayout)findViewById(R.id.oil_online_refueling_gridview_container);
        mAggrementTv = (TextView)findViewById(R.id.oil_refueling_tv_agreement);
        mAggrementTv.setOnClickListener(this);
        mUserNoticeTv = (TextView)findViewById(R.id.tv_usernotice);
        mSellingGoodsGridView = (GridView)findViewById(R.id.oil_online_refueling_gridview);
        mCouponContainer = (RelativeLayout)findViewById(R.id.oil_online_refueling_coupon_container);
        mCouponNumTv = (TextView)findViewById(R.id.oil_online_refueling_coupon_num);
        mCouponPriceTv = (TextView)findViewById(R.id.oil_online_refueling_coupon_price);
        mAgreementCb = (CheckBox)findViewById(R.id.oil_refueling_cb_agreement);
        mPhoneLinearLayout = (LinearLayout)findViewById(R.id.oil_card_refueling_phonenum_container);
        mOilCardPhoneNumTextView = (TextView)findViewById(R.id.oil_card_refueling_phonenum_tv);
        mOilCardPhoneNumTextView_L = (TextView)findViewById(R.id.oil_card_refueling_phonenum_tv_l);
        mPayPrice = (TextView)findViewById(R.id.oil_online_refueling_bottom_total_price);
        mPayButton = (Button)findViewById(R.id.btn_pay);
        mErrorLayout = (AHErrorLayout)findViewById(R.id.online_refueling_errorlayout);
        // A tap on the failure state of the error layout starts a fresh page load. The no-data
        // action has an empty body.
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View view) {
            }

            @Override
            public void onFailStatusAction(View view) {
                requestPageInfoData();
            }
        });
        setListener();
        // mDefaultOilCardBean is still null here, so this shows either the login prompt or the
        // bind-card prompt, depending on the login state.
        setOilCardNumViewVisibility();
    }

    /**
     * Wires the banner, prompt, card, coupon, agreement, notice, pay and phone views, and makes
     * the checkbox drive the pay button. It also sets single selection in the grid and registers
     * the login-state broadcast receiver.
     */
    private void setListener(){
        //广告banner
        mDiscoveryImageBanner.setOnItemClickL(onBannerItemClickListener);
        //未登录
        mLoginToGetOilCardInfoTv.setOnClickListener(this);
       //绑定加油卡
        mBindOilCardTv.setOnClickListener(this);
        //加油卡客服电话
        mOilCardPhoneNumTextView.setOnClickListener(this);
        // Both phone views reach the same onClick branch, and that branch dials the text of
        // mOilCardPhoneNumTextView.
        mOilCardPhoneNumTextView_L.setOnClickListener(this);
        //更换加油卡
        mOilCardNumTextViewContainer.setOnClickListener(this);
        //优惠券
        mCouponContainer.setOnClickListener(this);
        //选择加油代表服务协议
        mAggrementTv.setOnClickListener(this);
        //用户提示
        mUserNoticeTv.setOnClickListener(this);
        //支付
        mPayButton.setOnClickListener(this);
        //协议勾选状态控制支付按钮
        mAgreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The pay button's enabled state and background follow the checkbox. Until the
                // checkbox first changes, the button keeps whatever state the layout gives it.
                if(!isChecked){
                    mPayButton.setEnabled(false);
                    mPayButton.setBackground(getResources().getDrawable(R.drawable.pay_btn_unfocus));
                }else{
                    mPayButton.setEnabled(true);
                    mPayButton.setBackground(getResources().getDrawable(R.drawable.online_refueling_pay_button_bg_selector));
                }
            }
        });
        //客服手机号
        mPhoneLinearLayout.setOnClickListener(this);
        //gridview item 点击
        mSellingGoodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the selected flag on every product except the tapped one, so the list
                // ends with exactly one selected item.
                for (int i = 0; i < currentSellProductsList.size(); i++) {
                    if(i == position){
                        currentSellProductsList.get(i).setSelected(true);
                    }else{
                        currentSellProductsList.get(i).setSelected(false);
                    }
                }

                // Recomputes the price and coupon texts for the tapped product and resets the
                // selected product and coupon fields. setList then redraws the grid with the new
                // flags.
                updatePriceAndCouponInfo(currentSellProductsList.get(position));

                mOilProductGridAdapter.setList(currentSellProductsList);
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OilCardConstant.ACTION_LOGIN_STATE_CHANGE);
        oilCardLoginStateReceiver = new OilCardLoginStateReceiver();
        // onDestroy unregisters this receiver, and this is the only place it is registered.
        registerReceiver(oilCardLoginStateReceiver, intentFilter);
    }

    /**
     * Shows exactly one of three views. The login prompt appears when logged out. The bind prompt
     * appears when logged in with no card or an empty card id. The card number row appears
     * otherwise.
     */
    private void setOilCardNumViewVisibility(){
        if(!UserHelper.isLogin()){//未登录
            mLoginToGetOilCardInfoTv.setVisibility(View.VISIBLE);
            mBindOilCardTv.setVisibility(View.GONE);
            mOilCardNumTextViewContainer.setVisibility(View.GONE);
        }else if(mDefaultOilCardBean == null || TextUtils.isEmpty(mDefaultOilCardBean.getCardid())){
            mLoginToGetOilCardInfoTv.setVisibility(View.GONE);
            mBindOilCardTv.setVisibility(View.VISIBLE);
            mOilCardNumTextViewContainer.setVisibility(View.GONE);
        }else{
            mLoginToGetOilCardInfoTv.setVisibility(View.GONE);
            mBindOilCardTv.setVisibility(View.GONE);
            mOilCardNumTextViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the analytics parameters and the page label on the base activity. The parameters
     * carry only the current user id, at position 1.
     */
    private void initPvParam(){
        UmsParams params = new UmsParams();
        params.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        mPvParams = params;
        setPvLabel(OilCardUMSContants.OIL_ONLINE_REFUELING_PAGE);
    }

    //请求数据
    private void requestPageInfoData()
    {
        // With no network, the error layout shows type 2 and no request is sent.
        if (!NetUtil.CheckNetState(this))
        {
            mErrorLayout.setErrorType(2);
            mErrorLayout.show();
            return;
        }
        //显示loading
        mErrorLayout.show();
        // A new servant is created on each call. The field keeps only the latest one, and that is
        // the one onDestroy cancels.
        mErrorLayout.setErrorType(4);
        mQueryOilOnlineRefuelingInfoServant = new QueryOilOnlineRefuelingInfoServant();
        mQueryOilOnlineRefuelingInfoServant.getDataList(new ResponseListener<OilOnlineRefuelingPageBean>() {
            @Override
            public void onReceiveData(OilOnlineRefuelingPageBean result, EDataFrom from, Object otag) {
                if (result != null) {
                    mErrorLayout.dismiss();
                    // Clearing the flag here stops onResume from reloading again after a return
                    // from the pay page.
                    isWaiting4RefreshPage = false;
                    //banner
                    if(mDiscoveryImageBanner != null && result.getmBannerEntityList() != null && result.getmBannerEntityList().size() > 0){
                        bannerList = result.getmBannerEntityList();
                        mDiscoveryImageBanner.setSource(bannerList);
                        // With more than one banner the indicator and auto-scroll are turned on.
                        // With exactly one, the banner is static.
                        if(bannerList.size() > 1){
                            mDiscoveryImageBanner.setIndicatorShow(true);
                            mDiscoveryImageBanner.setScrollable(true);
                            mDiscoveryImageBanner.startScroll();
                        }else{
                            mDiscoveryImageBanner.setIndicatorShow(false);
                            mDiscoveryImageBanner.setScrollable(false);
                        }
                    }else{//默认banner图
                        // With no banner data, or an empty banner list, the default ad image
                        // becomes the background.
                        mDiscoveryImageBanner.setBackground(getResources().getDrawable(R.drawable.default_ad_1));
                    }
                    //默认加油卡
                    if(result.getmDefaultOilCard() != null){
                        // The card is replaced only when the response has one, so a response
                        // without a card keeps the current card. The card number is shown only
                        // when the card id is not empty.
                        mDefaultOilCardBean = result.getmDefaultOilCard();
                        setOilCardNumViewVisibility();
                        if(!TextUtils.isEmpty(mDefaultOilCardBean.getCardid())){
                            mOilCardNumTextView.setData(mDefaultOilCardBean.getCardnum());
                        }
                    }
                    //默认价格
                    // Stored before the product list, since getUnCurrentSellProductList preselects by it.
                    if(!TextUtils.isEmpty(result.getDefaultprice())){
                        mDefaultSelectedPriceValue = result.getDefaultprice();
                    }else{
                        // When the server sends no default price, the fallback is "500".
                        // getUnCurrentSellProductList then preselects a product whose original
                        // price is "500".
                        mDefaultSelectedPriceValue = "500";
                    }
                    //当前可售卖商品
                    if(result.getmOilSellProductList() != null && result.getmOilSellProductList().size() >0){
                        allSellProductsList = result.getmOilSellProductList();
                        // The filter uses the card type. With no bound card it uses type "1", and
                        // it also sets the selected flag of each product it keeps.
                        currentSellProductsList = getCurrentSellProductList(mDefaultOilCardBean,allSellProductsList);
                        if(currentSellProductsList.size() > 0){
                            mProductSoldOutLayout.setVisibility(View.GONE);
                            mGridViewContainerLayout.setVisibility(View.VISIBLE);
                        }else if(currentSellProductsList.size() == 0 && mDefaultOilCardBean != null && !TextUtils.isEmpty(mDefaultOilCardBean.getCardnum())){//符合加油卡条件的商品被卖光(有加油卡)
                            mProductSoldOutLayout.setVisibility(View.VISIBLE);
                            mGridViewContainerLayout.setVisibility(View.GONE);
                        }else{//没有加油卡
                            // With no card, or a card without a number, this shows the products
                            // whose type differs from the filter type instead. For example, with
                            // no card and every product of type "2", the first filter for type "1"
                            // is empty. This list then holds all of them, and any whose original
                            // price equals mDefaultSelectedPriceValue is preselected.
                            ArrayList<OilSellProductBean> mList  = getUnCurrentSellProductList( mDefaultOilCardBean,allSellProductsList);
                            if(mList != null && mList.size() >0){
                                currentSellProductsList = mList;
                            }else{
                                mProductSoldOutLayout.setVisibility(View.VISIBLE);
                                mGridViewContainerLayout.setVisibility(View.GONE);
                            }
                        }
                        if(mSellingGoodsGridView != null){
                            // The adapter is rebuilt on the new list. The grid height is then
                            // fixed by measuring its rows, and the price is refreshed from the
                            // adapter's selected product.
                            mOilProductGridAdapter = new OilProductGridAdapter(mActivity, currentSellProductsList);
                            mSellingGoodsGridView.setAdapter(mOilProductGridAdapter);
                            setListViewHeightBasedOnChildren(mSellingGoodsGridView);
                            updatePriceAndCouponInfo(mOilProductGridAdapter.getSelectedProduct());
                        }
                        // The coupon row is shown only when the grid ended up with products.
                        if(currentSellProductsList != null && currentSellProductsList.size() > 0){
                            setCouponLayoutVisibility(true);
                        }else{
                            setCouponLayoutVisibility(false);
                        }
                    }else{//商品全部卖光
                        // When the server sends no products at all, the sold-out view is shown,
                        // the price is zeroed and the coupon row is hidden.
                        mProductSoldOutLayout.setVisibility(View.VISIBLE);
                        mGridViewContainerLayout.setVisibility(View.GONE);
                        mPayPrice.setText("0.00");
                        setCouponLayoutVisibility(false);
                    }
                    //服务协议
                    if(!TextUtils.isEmpty(result.getServiceagreementurl())){
                        // The agreement URL, hotline and orders URL are overwritten only by
                        // non-empty values, so earlier values survive a reload that omits them.
                        serviceAgreementUrl = result.getServiceagreementurl();
                    }
                    //客服电话
                    if(!TextUtils.isEmpty(result.getConsumerhotline())){
                        mOilCardPhoneNumTextView.setText(result.getConsumerhotline());
                    }
                    //充值订单地址
                    if(!TextUtils.isEmpty(result.getOrderurl())){
                        mOrderUrl = result.getOrderurl();
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object otag) {
                // Failure clears the pending refresh and shows error type 1 on the error layout
                // before the base listener handles it.
                isWaiting4RefreshPage = false;
                mErrorLayout.show();
                mErrorLayout.setErrorType(1);
                super.onFailure(error, otag);
            }
        });
    }
    //是否显示优惠券
    private void setCouponLayoutVisibility(Boolean isShow){
        // Toggles between VISIBLE and GONE. If mCouponContainer was not found, the call does
        // nothing.
        if(mCouponContainer != null){
            if(isShow){
                mCouponContainer.setVisibility(View.VISIBLE);
            }else{
                mCouponContainer.setVisibility(View.GONE);
            }
        }
    }

    //创建加油订单
    private void createOrder(){
        // Guards the case where a caller reaches this with no selected product: a toast is shown
        // and no request is sent.
        if(mSelectedProductBean == null){
            AHCustomToast.makeText(mActivity, "所有商品已售尽", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        mOnlineRefuelingOrderServant = new OnlineRefuelingOrderServant();
        mIsCreatingOrder = true;
        // Unless the user chose a coupon in the coupon list, the order uses the product's first
        // ticket. When the product has no tickets, an empty OilCouponTicketBean is sent.
        if(!mIsChangedProductCouponTicket){
            if(mSelectedProductBean.getCouponInfo() != null && mSelectedProductBean.getCouponInfo().getTickets() != null && mSelectedProductBean.getCouponInfo().getTickets().getTicketList() != null && mSelectedProductBean.getCouponInfo().getTickets().getTicketList().size() > 0 && mSelectedProductBean.getCouponInfo().getTickets().getTicketList().get(0) != null){
                mSelectedCouponTicketBean = mSelectedProductBean.getCouponInfo().getTickets().getTicketList().get(0);
            }else{
                mSelectedCouponTicketBean = new OilCouponTicketBean();
            }
        }
        // The request carries the current card, product and coupon, so all three must be set
        // before this call.
        mOnlineRefuelingOrderServant.getDataList(mDefaultOilCardBean,mSelectedProductBean,mSelectedCouponTicketBean, new ResponseListener<OilRefuelingOrderResultBean>() {
            @Override
            public void onReceiveData(OilRefuelingOrderResultBean obj, EDataFrom from, Object otag) {
                mIsCreatingOrder = false;
                // A non-zero return code means the order was refused, and the server's message is
                // shown as a toast. A zero code with a pay URL opens the pay page, and a zero code
                // with an empty pay URL does nothing visible.
                if(obj !=null && obj.getReturncode() != 0){
                    AHCustomToast.makeText(OilOnlineRefuelingActivity.this, obj.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
                }else if(obj != null){
                    String payUrl = obj.getPaypageurl();
                    String orderNum = obj.getOrdernum();
                    if (!TextUtils.isEmpty(payUrl)) {
                        postOilPagePayOrderSuccessPv(orderNum, source);
                        // Set before the browser opens, so that onResume reloads the page when the
                        // user comes back from paying.
                        isWaiting4RefreshPage = true;
                        CommBrowserActivity.invoke(mActivity, payUrl);
                    }
                }
            }
            @Override
            public void onFailure(AHError error, Object otag) {
                mIsCreatingOrder = false;
                // Failure resets both flags, so the pay button works again, and shows the network
                // toast whatever the error was.
                isWaiting4RefreshPage = false;
                AHCustomToast.makeText(mActivity, "当前网络不可用，请检查网络设置", android.widget.Toast.LENGTH_SHORT).show();
                super.onFailure(error, otag);
            }
        });
    }

    /*
    * 获取当前加油卡不可售卖商品列表
    * */
    private ArrayList<OilSellProductBean> getUnCurrentSellProductList  (OilCardBean oilCardBean,ArrayList<OilSellProductBean> mbasicList){
        // Takes the filter type from the card only when the card has an id, and uses "1"
        // otherwise. It keeps each product with a non-empty type that differs from the filter
        // type. Every kept product whose original price equals mDefaultSelectedPriceValue is
        // flagged selected. If none matched, the first kept product is flagged. Products that are
        // not kept keep their old flags.
        Boolean isHavePriceDefault = false;
        String type = "1";
        if(oilCardBean != null && !TextUtils.isEmpty(oilCardBean.getCardid())){
            type = oilCardBean.getCardtype();
        }

        ArrayList<OilSellProductBean> productList = new ArrayList<OilSellProductBean>();
        for (int i = 0; i < mbasicList.size(); i++) {
            String ptype = mbasicList.get(i).getType();
            if(!TextUtils.isEmpty(ptype) && !ptype.equals(type)){
                if(mbasicList.get(i).getOriginalPrice().equals(mDefaultSelectedPriceValue)){
                    isHavePriceDefault = true;
                    mbasicList.get(i).setSelected(true);
                }else{
                    mbasicList.get(i).setSelected(false);
                }
                productList.add(mbasicList.get(i));
            }
        }
        if(!isHavePriceDefault && productList.size() >0){
            productList.get(0).setSelected(true);
        }
        return productList;
    }


    /*
    * 获取当前加油卡可售卖商品列表
    * */
    private ArrayList<OilSellProductBean> getCurrentSellProductList  (OilCardBean oilCardBean,ArrayList<OilSellProductBean> mbasicList){
        // Keeps products whose type equals the card type, or "1" without a card. Each kept product
        // priced exactly "500" is flagged selected, and the first kept product is flagged
        // otherwise. For example, card type "2" with products (2,"100"), (1,"500"), (2,"500")
        // gives a list of the first and third products, with the third selected.
        Boolean isHavePrice500 = false;
        String type = "1";
        if(oilCardBean != null && !TextUtils.isEmpty(oilCardBean.getCardid())){
            type = oilCardBean.getCardtype();
        }

        ArrayList<OilSellProductBean> productList = new ArrayList<OilSellProductBean>();
        for (int i = 0; i < mbasicList.size(); i++) {
            if(mbasicList.get(i).getType().equals(type)){
                if(mbasicList.get(i).getOriginalPrice().equals("500")){
                    isHavePrice500 = true;
                    mbasicList.get(i).setSelected(true);
                }else{
                    mbasicList.get(i).setSelected(false);
                }
                productList.add(mbasicList.get(i));
            }
        }
        if(!isHavePrice500 && productList.size() >0){
            productList.get(0).setSelected(true);
        }
        return productList;
    }

    //支付逻辑
    private void checkUserInputInfoAndCreateOrder(){
        // Checks run in order: network, a selected product, login, a bound card, then no order in
        // flight. Each step that fails ends the tap with a toast, the login screen or the add-card
        // screen.
        if(!NetUtil.CheckNetState(this)){
            AHCustomToast.makeText(mActivity, "当前网络不可用，请检查网络设置", android.widget.Toast.LENGTH_SHORT).show();
        }else{
            //更新下当前选中的商品（当所有商品已售尽时）
            if(mOilProductGridAdapter != null){
                // This refreshes the selection from the adapter only when an adapter exists.
                // Before the first successful load, mSelectedProductBean stays null, and
                // createOrder then shows the sold-out toast.
                mSelectedProductBean = mOilProductGridAdapter.getSelectedProduct();
                if(mSelectedProductBean == null){
                    AHCustomToast.makeText(mActivity, "所有商品已售尽", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if(!UserHelper.isLogin()){//未登录
                //pv
                postPayButtonClickPv("1");
                launchLoginAndRegistPlugin(this, LOGIN_REQUEST);
            }else if(mDefaultOilCardBean == null || TextUtils.isEmpty(mDefaultOilCardBean.getCardid())){//没有绑卡
                //pv
                postPayButtonClickPv("2");
                startActivityForResult(new Intent(OilOnlineRefuelingActivity.this, AddOilCardActivity.class), ADD_OIL_CARD_REQUEST);
            }else{
                //创建订单
                if(!mIsCreatingOrder){
                    //pv
                    postPayButtonClickPv("3");
                    createOrder();
                }
            }
        }
    }

    /*
    * 动态设置gridview高度
    * */
    public void setListViewHeightBasedOnChildren(GridView gridView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int col = 3;
            for (int i = 0; i < gridView.getCount(); i+=col) { // 每行取一个子项
                View listItem = listAdapter.getView(i, null, gridView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight() + dp2px(20); // 统计所有行的总高度
            }

            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight;
            ((ViewGroup.MarginLayoutParams) params).setMargins(dp2px(10), 0, dp2px(10), 0);
            gridView.setLayoutParams(params);
        }
    }

    /*
    * 根据当前选中的商品更新价格
    * */
    private void updatePriceAndCouponInfo(OilSellProductBean oilSellProductBean){
        updatePriceAndCouponInfo(oilSellProductBean, null);
    }

    /*
    * 从列表选择完优惠券后返回然后更新信息
    * */
    private void updatePriceAndCouponInfo(OilSellProductBean oilSellProductBean,OilCouponTicketBean oilCouponTicketBean){
        if(oilSellProductBean == null){
            mPayPrice.setText("0.00");

            mCouponNumTv.setText("(共0张)");
            mCouponPriceTv.setText("无可用");
            mCouponPriceTv.setTextColor(getResources().getColor(R.color.textcolor10));//无可用优惠券字体颜色
        }else{
            int couponCount;//可用代金券数量
            if(oilSellProductBean.getCouponInfo() == null){
                couponCount = 0;
            }else{
                couponCount = oilSellProductBean.getCouponInfo().getTicketavailablecount();
            }

            int notAvailableCount;//不可用代金券数量
            if(oilSellProductBean.getCouponInfo() == null){
                notAvailableCount = 0;
            }else{
                notAvailableCount = oilSellProductBean.getCouponInfo().getTicketnotavailablecount();
            }

            // The count label covers both usable and unusable coupons. The price label depends
            // only on the usable count.
            int couponTotalQuantity = couponCount + notAvailableCount;


            float sellPrice = 0.00f ;//商品售价
            try{
                sellPrice = Float.parseFloat(oilSellProductBean.getSellPrice());
            } catch (Exception e) {
                e.printStackTrace();
            }

            float stringPriceValue = 0.00f ;
            if(oilCouponTicketBean != null){
                String stringPrice = oilCouponTicketBean.getTicketprice();//优惠券价格
                try{
                    stringPriceValue = Float.parseFloat(stringPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(oilSellProductBean.getCouponInfo() != null && oilSellProductBean.getCouponInfo().getTickets() != null && oilSellProductBean.getCouponInfo().getTickets().getTicketList() != null && oilSellProductBean.getCouponInfo().getTickets().getTicketList().size() > 0){
                String stringPrice = oilSellProductBean.getCouponInfo().getTickets().getTicketList().get(0).getTicketprice();//优惠券价格
                try{
                    stringPriceValue = Float.parseFloat(stringPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            float sumPrice = sellPrice - stringPriceValue;
            if(sumPrice < 0.01f ){
                sumPrice = 0.01f;
            }

            DecimalFormat fnum  =   new  DecimalFormat("##0.00");//保留两位小数
            mPayPrice.setText(fnum.format(sumPrice));

            // Totals of 100 or more show as "99+". For example, 60 usable plus 45 unusable coupons
            // gives 105, which shows as 99+.
            if(couponTotalQuantity < 100){
                mCouponNumTv.setText("(共"+ couponTotalQuantity +"张)");
            }else{
                mCouponNumTv.setText("(共99+张)");
            }

            // With no usable coupons, the discount label shows the no-coupon text in textcolor10,
            // even when a discount was subtracted above.
            if(couponCount == 0){
                mCouponPriceTv.setText("无可用");
                mCouponPriceTv.setTextColor(getResources().getColor(R.color.textcolor10));//无可用优惠券字体颜色
            }else{
                mCouponPriceTv.setText("- " + fnum.format(stringPriceValue) + "元");
                mCouponPriceTv.setTextColor(getResources().getColor(R.color.textcolor21));//可用优惠券字体颜色
            }
            // Keeps the order fields in step with what is shown. The selected product always comes
            // from the adapter. The coupon is either the one passed in, or the product's first
            // ticket, or an empty bean when the product has no tickets.
            if(mOilProductGridAdapter != null){
                if(oilCouponTicketBean != null){
                    mSelectedProductBean = mOilProductGridAdapter.getSelectedProduct();
                    mSelectedCouponTicketBean = oilCouponTicketBean;
                }else{
                    mSelectedProductBean = mOilProductGridAdapter.getSelectedProduct();
                    if(mSelectedProductBean.getCouponInfo() != null && mSelectedProductBean.getCouponInfo().getTickets() != null && mSelectedProductBean.getCouponInfo().getTickets().getTicketList() != null && mSelectedProductBean.getCouponInfo().getTickets().getTicketList().size() > 0 && mSelectedProductBean.getCouponInfo().getTickets().getTicketList().get(0) != null){
                        mSelectedCouponTicketBean = mSelectedProductBean.getCouponInfo().getTickets().getTicketList().get(0);
                    }else{
                        mSelectedCouponTicketBean = new OilCouponTicketBean();
                    }
                }
            }

        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    private int dp2px(float dpValue) {
        float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /*
    * 接收登录状态广播
    * */
    class OilCardLoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(OilCardConstant.ACTION_LOGIN_STATE_CHANGE)){
                boolean state = intent.getBooleanExtra(OilCardConstant.BUNDLE_LOGIN_STATE, false);
                if(state && !OilOnlineRefuelingActivity.this.isFinishing()) {
                }
            }
        }
    }
    //拨打客服电话
    private void callTel(final String tel){
        DialogUtils.showDialog(mActivity, tel, "呼叫", "取消", new DialogUtils.PromptListener() {
            @Override
            public void onClick(DialogUtils.CLICK_LISTENER whick) {
                switch(whick) {
                    case LEFT:
                        Intent mIntent = new Intent(Intent.ACTION_CALL);
                        mIntent.setData(Uri.parse("tel:" + tel));
                        mActivity.startActivity(mIntent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Opens the login screen through a URI scheme for a result. A RESULT_OK reply under
     * LOGIN_REQUEST reloads the page.
     */
    public void launchLoginAndRegistPlugin(Activity context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/"));
        IntentHelper.startActivityForResult(context, intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than RESULT_OK is ignored for every request, including a cancelled card
        // pick or coupon pick.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case LOGIN_REQUEST:
                {
                    if(resultCode == RESULT_OK){
                        //刷新界面
                        requestPageInfoData();
                    }
                }
                    break;
                case CHANGE_OIL_CARD_REQUEST://选择加油卡
                {
                    // A returned card replaces the current one and updates the card row. The
                    // products are filtered again only when products are loaded and the card type
                    // changed. The type comparison reads the previous card's type.
                    if(data != null)
                    {
                        OilCardBean backOilCardBean = data.getExtras().getParcelable(OilCardConstant.OILCARD_DATA);
                        OilCardBean oldOilCardBean = mDefaultOilCardBean;
                        if(backOilCardBean != null){
                            mDefaultOilCardBean = backOilCardBean;
                            setOilCardNumViewVisibility();//隐藏界面显示逻辑
                            mOilCardNumTextView.setData(mDefaultOilCardBean.getCardnum());
                            if(allSellProductsList.size() > 0 && !mDefaultOilCardBean.getCardtype().equals(oldOilCardBean.getCardtype())){
                                currentSellProductsList = getCurrentSellProductList(mDefaultOilCardBean,allSellProductsList);
                                if(mSellingGoodsGridView != null){
                                    // An empty filtered list switches to the sold-out view and
                                    // hides the coupon row. The adapter is still rebuilt on the
                                    // empty list, so the price resets to 0.00.
                                    if(currentSellProductsList.size() == 0){//没有符合条件的商品
                                        mProductSoldOutLayout.setVisibility(View.VISIBLE);
                                        mGridViewContainerLayout.setVisibility(View.GONE);
                                        setCouponLayoutVisibility(false);
                                    }else{//不为空
                                        mProductSoldOutLayout.setVisibility(View.GONE);
                                        mGridViewContainerLayout.setVisibility(View.VISIBLE);
                                        setCouponLayoutVisibility(true);
                                    }
                                    mOilProductGridAdapter = new OilProductGridAdapter(mActivity, currentSellProductsList);
                                    mSellingGoodsGridView.setAdapter(mOilProductGridAdapter);
                                    setListViewHeightBasedOnChildren(mSellingGoodsGridView);
                                    updatePriceAndCouponInfo(mOilProductGridAdapter.getSelectedProduct());
                                }
                            }
                        }
                    }else
                    {
                        // RESULT_OK with no data clears the card, which brings back the bind
                        // prompt and zeroes the price.
                        mDefaultOilCardBean = null;
                        setOilCardNumViewVisibility();//隐藏界面显示逻辑
                        mPayPrice.setText("0.00");
                    }
                }
                break;
                case ADD_OIL_CARD_REQUEST://添加加油卡
                {
                    if(data != null)
                    {
                        OilCardBean backOilCardBean = data.getExtras().getParcelable(OilCardConstant.OILCARD_DATA);
                        if(backOilCardBean != null){
                            mDefaultOilCardBean = backOilCardBean;
                            setOilCardNumViewVisibility();//隐藏界面显示逻辑
                            mOilCardNumTextView.setData(mDefaultOilCardBean.getCardnum());
                            // After a card is added, the list is filtered again only when the new
                            // card's type differs from the type of the first product shown. An
                            // empty grid is never filtered again here.
                            if(currentSellProductsList.size() > 0 && !mDefaultOilCardBean.getCardtype().equals(currentSellProductsList.get(0).getType())){//类型不一致才会刷新列表（产品优惠券。产品价格）
                                currentSellProductsList = getCurrentSellProductList(mDefaultOilCardBean,allSellProductsList);
                                if(mSellingGoodsGridView != null){
                                    // As on changing card: no products of this type shows the sold-out view.
                                    boolean hasProducts = currentSellProductsList.size() > 0;
                                    mProductSoldOutLayout.setVisibility(hasProducts ? View.GONE : View.VISIBLE);
                                    mGridViewContainerLayout.setVisibility(hasProducts ? View.VISIBLE : View.GONE);
                                    setCouponLayoutVisibility(hasProducts);
                                    mOilProductGridAdapter = new OilProductGridAdapter(mActivity, currentSellProductsList);
                                    mSellingGoodsGridView.setAdapter(mOilProductGridAdapter);
                                    setListViewHeightBasedOnChildren(mSellingGoodsGridView);
                                    updatePriceAndCouponInfo(mOilProductGridAdapter.getSelectedProduct());
                                }
                            }
                        }
                    }
                }
                break;
                case OIL_COUPON_LIST_REQUEST://选择加油代金券后返回
                {
                    if (data != null)
                    {
                        OilCouponTicketBean backOilCouponTicketBean = data.getExtras().getParcelable(OilCardConstant.OIL_COUPON_TICKET_DATA);
                        if (backOilCouponTicketBean!=null) {
                            // Setting the flag keeps this coupon through later order creation,
                            // instead of the product's first ticket. The price is then recomputed
                            // with the chosen coupon.
                            mIsChangedProductCouponTicket = true;//标记用户修改了优惠券
                            mSelectedCouponTicketBean = backOilCouponTicketBean;//选中的优惠券
                            if(mOilProductGridAdapter != null){
                                updatePriceAndCouponInfo(mOilProductGridAdapter.getSelectedProduct(),mSelectedCouponTicketBean);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any outstanding page or order request and unregisters the login receiver.
        super.onDestroy();
        if(mQueryOilOnlineRefuelingInfoServant != null){
            mQueryOilOnlineRefuelingInfoServant.cancel();
        }
        if(mOnlineRefuelingOrderServant != null){
            mOnlineRefuelingOrderServant.cancel();
        }
        if(oilCardLoginStateReceiver != null){
            unregisterReceiver(oilCardLoginStateReceiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is true only after a pay page was opened, so an ordinary resume does not reload
        // the page.
        if(isWaiting4RefreshPage){//从h5页面返回刷新页面
            requestPageInfoData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oil_online_refueling_login_getcardinfo:// 未登录
            {
                // The prompt can stay visible after login until the page reloads, so this check
                // stops a second login from starting.
                if(!UserHelper.isLogin()){
                    //pv
                    postLoginButtonClickPv();
                    launchLoginAndRegistPlugin(this, LOGIN_REQUEST);
                }
            }
            break;
            case R.id.oil_online_refueling_bind_oilcard:// 绑定加油卡
            {
                //pv
                postAddCardClickPv();
                startActivityForResult(new Intent(OilOnlineRefuelingActivity.this, AddOilCardActivity.class), ADD_OIL_CARD_REQUEST);
            }
            break;
            // Opens the card list for a result. The chosen card comes back under
            // CHANGE_OIL_CARD_REQUEST.
            case R.id.oil_online_refueling_cardnum_textview_container: {// 切换加油卡卡号
                //跳卡片列表
                startActivityForResult(new Intent(OilOnlineRefuelingActivity.this, OilCardListActivity.class), CHANGE_OIL_CARD_REQUEST);
                //pv
                postChangeCardClickPv();
            }
            break;
            case R.id.oil_online_refueling_coupon_container: {// 优惠券
                //判断选中的商品是否为空
                if(mOilProductGridAdapter != null){
                    mSelectedProductBean = mOilProductGridAdapter.getSelectedProduct();
                    if(mSelectedProductBean == null){
                        AHCustomToast.makeText(mActivity, "所有商品已售尽", android.widget.Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if(!UserHelper.isLogin()){
                    launchLoginAndRegistPlugin(this, LOGIN_REQUEST);
                    return;
                }
                int uniqueid = 0;//选中优惠券uniqueid
                Intent intent = new Intent(OilOnlineRefuelingActivity.this, OilCouponListActivity.class);
                if(mOilProductGridAdapter != null && mOilProductGridAdapter.getSelectedProduct() != null){
                    intent.putExtra(OilCouponListActivity.TICKET_QUOTA, mOilProductGridAdapter.getSelectedProduct().getOriginalPrice());
                    uniqueid = getSelectedTicketUniqueId();//选中优惠券uniqueid
                    intent.putExtra(OilCouponListActivity.SELECTED_TICKET_UNIQUEID, uniqueid);
                }
                startActivityForResult(intent, OIL_COUPON_LIST_REQUEST);
                //pv
                postCouponClickPv();
            }
            break;
            case R.id.oil_refueling_tv_agreement:{
                // Flipping the checkbox fires its change listener, which enables or disables the
                // pay button.
                mAgreementCb.setChecked(mAgreementCb.isChecked()?false:true);
            }
                break;
            case R.id.tv_usernotice:{
                // Opens the agreement URL from the last page load. It stays empty if the server
                // never sent one.
                CommBrowserActivity.invoke(mActivity, serviceAgreementUrl);
            }
                break;



            case R.id.btn_pay:{//支付
                checkUserInputInfoAndCreateOrder();
            }
            break;
            case R.id.oil_card_refueling_phonenum_tv_l:
            case R.id.oil_card_refueling_phonenum_tv:{// 拨打加油卡客服电话
                // Nothing is dialed until a page load has put a hotline number into the text view.
                if(!TextUtils.isEmpty(mOilCardPhoneNumTextView.getText().toString())){
                    callTel(mOilCardPhoneNumTextView.getText().toString());
                }
            }
            break;
            case R.id.common_top_nav_back:// 顶部回退
            {
                finish();
            }
            break;
            default:
                break;
        }
    }
    /*
    * 获取选中卡券的uniqueid
    * */
    private int getSelectedTicketUniqueId(){
        int uniqueid =0;
        if(mOilProductGridAdapter != null){
            mSelectedProductBean = mOilProductGridAdapter.getSelectedProduct();
            if(mSelectedProductBean == null){
                return uniqueid;
            }
        }
        if(!mIsChangedProductCouponTicket){
            if(mSelectedProductBean.getCouponInfo() != null && mSelectedProductBean.getCouponInfo().getTickets() != null && mSelectedProductBean.getCouponInfo().getTickets().getTicketList() != null && mSelectedProductBean.getCouponInfo().getTickets().getTicketList().size() > 0 && mSelectedProductBean.getCouponInfo().getTickets().getTicketList().get(0) != null){
                mSelectedCouponTicketBean = mSelectedProductBean.getCouponInfo().getTickets().getTicketList().get(0);
                uniqueid = mSelectedCouponTicketBean.getUniqueid();
            }
        }else{
            uniqueid = mSelectedCouponTicketBean.getUniqueid();
        }
        return uniqueid;
    }
    /*
    * pv
    * */
    private void postPayButtonClickPv(String typeid){
        // Sends the pay-tap event with the user id and the type id that
        // checkUserInputInfoAndCreateOrder chose.
        UmsParams params = new UmsParams();
        params.put(OilCardUMSContants.USER_ID,String.valueOf(UmsAnalytics.getUserId()),1);
        params.put(OilCardUMSContants.TYPE_ID, typeid, 2);
        UmsAnalytics.postEventWithParams(OilCardConstant.ONLINE_OIL_PAGE_PAY, params);
    }
    /*
    * pv
    * */
    private void postLoginButtonClickPv(){
        // Sends the login-prompt tap event with the user id only.
        UmsParams params = new UmsParams();
        params.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        UmsAnalytics.postEventWithParams(OilCardConstant.ONLINE_OIL_PAGE_LOGIN_CLICK, params);
    }
    /*
    * pv
    * */
    private void postChangeCardClickPv(){
        // Sends the change-card tap event with the user id only.
        UmsParams params = new UmsParams();
        params.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        UmsAnalytics.postEventWithParams(OilCardConstant.ONLINE_OIL_PAGE_CARD, params);
    }
    /*
    * pv
    * */
    private void postFocusImgClickPv(String url, String position, String cardlaunchid) {
        // Sends the banner-click event with the URL, the one-based position, the current latitude,
        // longitude and city id, and the user id. cardlaunchid is not put into the parameters.
        UmsParams params = new UmsParams();
        params.put(OilCardUMSContants.TYPE_ID, "1",1);
        params.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 2);
        params.put(OilCardUMSContants.POSITIONID, position, 3);
        params.put(OilCardUMSContants.URL, url, 4);
        params.put(OilCardUMSContants.LAT, LocationHelper.getInstance().getCurrentLatitude(), 5);
        params.put(OilCardUMSContants.LOT, LocationHelper.getInstance().getCurrentLongitude(), 6);
        params.put(OilCardUMSContants.CITYID, LocationHelper.getInstance().getCurrentCityId(), 7);
        UmsAnalytics.postEventWithParams(OilCardConstant.PLATFORM_OPERATIONCARD_CLICK, params);
    }
    /*
    * pv
    * */
    private void postAddCardClickPv() {
        // Sends the bind-card tap event with the user id and the fixed type id "2".
        UmsParams params = new UmsParams();
        params.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put(OilCardUMSContants.TYPE_ID, "2",2);
        UmsAnalytics.postEventWithParams(OilCardConstant.ONLINE_OIL_PAGE_ADD_CARD_CLICK, params);
    }

    private void postOilPagePayOrderSuccessPv(String ordernum, String source) {
        // Reports a created order with its order number and the deep-link source through the
        // success-event call, once a pay URL came back.
        UmsParams params = new UmsParams();
        params.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put(OilCardUMSContants.ORDER, ordernum, 2);
        params.put(OilCardUMSContants.SOURCE, source, 3);
        UmsAnalytics.postEventWithSuccessParams(OilCardConstant.ONLINE_OIL_PAGE_PAY_ORDER, params);
    }
    /*
    * pv
    * */
    private void postCouponClickPv(){
        // Sends the coupon-row tap event with the user id only.
        UmsParams params = new UmsParams();
        params.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        UmsAnalytics.postEventWithParams(OilCardConstant.ADD_ONLINE_OIL_CARD_COUPON, params);
    }

    /*
    * pv 加油充值订单 点击
    * */
    private void postOnlineOilChargeClickPv(){
        // Sends the orders-link tap event, which fires only when an orders URL is set.
        UmsParams params = new UmsParams();
        params.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        UmsAnalytics.postEventWithParams(OilCardConstant.ADD_ONLINE_OIL_CHARGE, params);
    }

    /**
     * Reports each banner click with a one-based position. Ad items go to the advert schema
     * parser. Other items open URLs starting with "http" in the in-app browser and route anything
     * else as an app scheme.
     */
    BaseBanner.OnItemClickL onBannerItemClickListener = new BaseBanner.OnItemClickL() {
        @Override
        public void onItemClick(Object obj, int position) {
            if (obj instanceof BannerEntity) {
                final BannerEntity item = (BannerEntity) obj;
                String url = item.getUrl();
                postFocusImgClickPv(url, String.valueOf(position + 1), item.getId());
                if(item.isAD()) {
                    AdvertAHSchemaParser.clickAction(OilOnlineRefuelingActivity.this, url);
                }else{
                    if(item.getUrl().startsWith("http")){
                        CommBrowserActivity.invoke(mActivity, url);
                    }else{
                        SchemeUtil.turnToDetail(mActivity, SchemeUtil.handleUrl(url));
                    }
                }
            }
        }
    };

}
