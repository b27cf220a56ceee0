/*
 * Runs a form for applying for a fuel card: it loads a price and region list from the server, lets
 * the user pick a mailing province and city on two wheels, uploads front and back ID photos, and
 * then creates an order whose payment page opens in a browser activity. onCreate builds the views
 * and sets page-view parameters. It then fills the province and city tables from bundled data and
 * requests area prices, which may replace those tables with the server's list. Each photo slot is
 * chosen by setting mCurrentView before the camera or gallery is launched; onActivityResult saves
 * a copy, previews it and uploads it, and the returned URLs are required before an order can be
 * submitted. Once an order has a pay page, onResume queries its payment state on return and clears
 * the text fields when the state is 1.
 */
package com.calbedor.plugin.oilcard.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.tools.BitmapUtil;
import com.calbedor.commonlib.tools.NetUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.business.ui.selectimg.bean.SelectImageEntity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.oilcard.R;
import com.calbedor.plugin.oilcard.bean.AllLocationDataBean;
import com.calbedor.plugin.oilcard.bean.AreasPriceBean;
import com.calbedor.plugin.oilcard.bean.CreateOrderResponseBean;
import com.calbedor.plugin.oilcard.bean.OilQueryOrderStatusEntity;
import com.calbedor.plugin.oilcard.bean.ProvinceBean;
import com.calbedor.plugin.oilcard.bean.UploadImgBean;
import com.calbedor.plugin.oilcard.constant.OilCardUMSContants;
import com.calbedor.plugin.oilcard.servant.CreateOrderServant;
import com.calbedor.plugin.oilcard.servant.OilQueryOrderStatusServant;
import com.calbedor.plugin.oilcard.servant.QueryAreasPriceServant;
import com.calbedor.plugin.oilcard.servant.UploadImgServant;
import com.calbedor.plugin.oilcard.util.CityData;
import com.calbedor.plugin.oilcard.util.OilCardImagesUtils;
import com.calbedor.plugin.oilcard.util.OilCardToastInfoUtil;
import com.calbedor.plugin.oilcard.view.SelectPictureBottomSheetDialog;
import com.calbedor.plugin.oilcard.view.VerifyableEditTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 加油卡申请
 */
public class OilCardApplyActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

    /**
     * Request codes are distinct so onActivityResult can tell camera, gallery and login results
     * apart; the camera code is passed to startActivityForResult in doTakePhoto and the login code
     * to launchLoginAndRegistPlugin.
     */
    private static final int REQCODE_TAKE_PHOTO = 2002;
    private static final int PIC_TYPE_GALLERY = 2001;
    private static final int LOGIN_REQUEST = 2003;
    /**
     * Ratio handed to the top banner's setRatio in initView; the two ID photo slots are given 1.2
     * instead.
     */
    private static final float PAGE_SCALE = 0.37f;
    private String mCameraImgPath = "";
    private SelectPictureBottomSheetDialog mSelectPictureBottomSheetDialog = null;
    private RelativeLayout mainContainer;
    private JsonObject mJsonObj = null;
    /**
     * Province names in list order, rebuilt whole by each initCityDatas call. The province wheel
     * indexes into this array, and updateCities uses the selected entry as the key into
     * mCitisDatasMap.
     */
    private String[] mProvinceDatas = null;
    /**
     * City names keyed by province name. Entries are overwritten per province but never removed,
     * so a province from the bundled data that is missing from the server's list keeps its cities
     * here.
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<>();

    private FrameLayout mPositiveView;
    private FrameLayout mPositiveMaskView;
    private FrameLayout mNegativeMaskView;
    private FrameLayout mNegativeView;
    /**
     * Photo slot that the next camera or gallery result is shown in and uploaded for. onClick sets
     * it to mPositiveImg or mNegativeImg before the picker opens, and uploadImage compares against
     * those two to choose which flags and URL to update.
     */
    private ImageView mCurrentView;
    /**
     * Target file for the camera app. It is set in doTakePhoto and read back in onActivityResult,
     * where it must still exist for the photo to be processed.
     */
    private File mCurrentPhotoFile;
    private EqualRatioImageView mPositiveImg;
    private EqualRatioImageView mNegativeImg;
    private EqualRatioImageView mTopImageView;
    /**
     * Display URL returned by the upload for the front photo. Empty means no successful upload,
     * which blocks the order in checkUserInputInfoAndCreateOrder; an upload failure resets it to
     * empty. mNegativeImgUrl follows the same rules for the back photo.
     */
    private String mPositiveImgUrl = "";
    private String mNegativeImgUrl = "";
    private VerifyableEditTextView mUserNameView;
    private VerifyableEditTextView mPhoneView;
    private VerifyableEditTextView mDetailAddressView;
    private Button mApplyView;
    private TextView mPositiveTips;
    private TextView mNegativeTips;
    private TextView mAddressView;
    private RelativeLayout mAddressViewContainer;
    private AHCompatPopupWindow mPopupWindow;
    private TextView mChooseCityView;

    private WheelView mProvinceView;
    private WheelView mCityView;
    private TextView mServerPriceTv;
    private TextView mServerTypeTv;
    private TextView mTipsView;
    private AHErrorLayout errorlayout;
    private SelectImageEntity mImageEntity;
    private CheckBox cbArgmentView;
    private String mServeitemtitle = "";
    /**
     * Province and city currently under the wheels. They change as the user scrolls and are copied
     * to the confirmed fields only when the confirm button is pressed.
     */
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mConfirmedProvinceName;//确定选中的省份，订单寄往此处
    private String mConfirmedCityName;//确定选中的城市
    /**
     * Handling price taken from the first area entry of the price response. It stays null if that
     * response fails validation, and it is sent as the order's price.
     */
    private String mExpressPrice;
    private String mHandleProvinceName = "";
    /**
     * Handle province id and card type also come from the first area entry and are passed
     * unchanged to createOrder; both stay 0 if no valid response arrived.
     */
    private int mHandleProcinceId;
    private int mOilCardType;
    private String mPayPageUrl = "";//支付页面的url
    private String mOrderNum = "";//订单编号
    /**
     * Guards against a second order while one request is outstanding. createOrder sets it, and
     * both of its callbacks clear it.
     */
    private boolean mIsCreatingOrder = false;//是否正在创建订单
    /**
     * Per-slot upload flags, set in uploadImage and cleared by its callbacks. While either flag is
     * set, the form refuses to submit and asks the user to try later.
     */
    private boolean mIsUploadingPosImage = false;//是否正在上传正面照
    private boolean mIsUploadingNegImage = false;//是否正在上传反面照
    private Activity mActivity;
    //拍照、选图跳转时不结束pv统计
    private boolean isBolckPv = false;
    /**
     * Set once an order returns a pay page URL. onResume then queries that order's payment state,
     * and both query callbacks clear the flag, so later resumes skip the query.
     */
    private boolean isWaiting4PayState = false;
    private QueryAreasPriceServant queryAreasPriceServant = null;
    private CreateOrderServant createOrderServant = null;
    private OilQueryOrderStatusServant queryOrderStatusServant = null;
    /**
     * Screen width in pixels, read in initView to size the two ID photo slots.
     */
    private int screenWidth = 0;

    @TargetApi(16)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_oilcardapply);
        // The views must exist before queryAreasPrice, whose first step uses errorlayout.
        // initDatas fills the city tables from bundled data, so the picker has provinces even if
        // the price request fails.
        initView();
        initPvParam();
        initDatas();
        queryAreasPrice();
    }

    private void initPvParam() {
        UmsParams params = new UmsParams();
        // The current user id is stored as a string parameter; the parameters become the inherited
        // mPvParams and are labelled with this page's constant.
        params.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        mPvParams = params;
        setPvLabel(OilCardUMSContants.OIL_CARD_PAGE);
    }

    /**
     * 初始化本地城市数据
     */
    private void initDatas() {
        Gson gson = new Gson();
        // Parses the bundled city JSON into provinces and loads them as the default picker data; a
        // valid area price response later replaces them in queryAreasPrice.
        AllLocationDataBean allLocationDataBean = gson.fromJson(CityData.datas, AllLocationDataBean.class);
        List<ProvinceBean> cityDatas = allLocationDataBean.getCitylist();
        initCityDatas(cityDatas);
        isWaiting4PayState = false;
    }


    /**
     * 查询区域价格接口
     */
    private void queryAreasPrice() {
        // The error layout is shown first and covers the page until a usable response dismisses
        // it. Without a network the method stops here and sends no request.
        errorlayout.setVisibility(View.VISIBLE);
        if (!NetUtil.CheckNetState(this)) {
            errorlayout.setErrorType(2);
            return;
        }
        errorlayout.setErrorType(4);
        // Cancels any earlier request before starting a new one, so a retry from the error layout
        // does not leave two responses racing to fill the same fields.
        if (queryAreasPriceServant != null) {
            queryAreasPriceServant.cancel();
            queryAreasPriceServant = null;
        }
        queryAreasPriceServant = new QueryAreasPriceServant();
        queryAreasPriceServant.getRequestParams(new ResponseListener<AreasPriceBean>() {

            public void onReceiveData(AreasPriceBean areasPriceBean, EDataFrom eDataFrom, Object o) {
                // Only a return code of 0 with a non-null result fills the page; every other
                // outcome, including onFailure, leaves the error layout showing.
                if (areasPriceBean.getReturncode() == 0) {
                    if (areasPriceBean.getResult() != null) {

                        // A missing service item keeps the previous title, which starts as an
                        // empty string; the title view is then updated only when that text is
                        // non-empty.
                        if (areasPriceBean.getResult().getServeritem() != null) {
                            mServeitemtitle = areasPriceBean.getResult().getServeritem();
                        }

                        if (!TextUtils.isEmpty(areasPriceBean.getResult().getBannerimage())) {
                            mTopImageView.setImageUrl(areasPriceBean.getResult().getBannerimage());
                        }

                        if (mServerTypeTv != null && !TextUtils.isEmpty(mServeitemtitle)) {
                            mServerTypeTv.setText(mServeitemtitle);
                        }

                        // The price, handle province id, card type and picker province list all
                        // come from the first area entry only, and only after checkAreaDataIsValid
                        // confirms that this entry has a non-empty express list.
                        if (checkAreaDataIsValid(areasPriceBean)) {
                            mExpressPrice = areasPriceBean.getResult().getPriceandtips().getAreaspirces().get(0).getHandle_price();
                            if (mServerPriceTv != null) {
                                mServerPriceTv.setText(mExpressPrice+"元");
                            }
                            mHandleProvinceName = areasPriceBean.getResult().getPriceandtips().getAreaspirces().get(0).getHandle_province_name();
                            mHandleProcinceId = areasPriceBean.getResult().getPriceandtips().getAreaspirces().get(0).getHandle_province_id();
                            mOilCardType = areasPriceBean.getResult().getPriceandtips().getAreaspirces().get(0).getOil_card_type();
                            // Replaces the bundled province list with this entry's. If the city
                            // popup was already built, its wheels keep the adapter from that
                            // earlier build, since showSelectCityDialog sets adapters only on
                            // first use.
                            initCityDatas(areasPriceBean.getResult().getPriceandtips().getAreaspirces().get(0).getHandle_express());
                            if (mTipsView != null && areasPriceBean.getResult().getPriceandtips().getTips() != null) {
                                // The server separates tip lines with "|", so "a|b" is shown as
                                // two lines. Without tips the tips view is left as it is.
                                mTipsView.setText(areasPriceBean.getResult().getPriceandtips().getTips().replace("|", "\n"));
                            }
                        }
                        // The layout is dismissed whenever getResult() is non-null, even if the
                        // area data failed validation. The page then shows without a price, and
                        // mExpressPrice stays null for createOrder. If getResult() is null, the
                        // failure state offers a retry.
                        errorlayout.dismiss();
                    } else {
                        errorlayout.setErrorType(1);
                    }
                } else {
                    errorlayout.setErrorType(1);
                }
            }

            public void onFailure(AHError e, Object ret) {
                super.onFailure(e, ret);
                errorlayout.setErrorType(1);
            }
        });
    }

    /**
     * 创建订单
     */
    private void createOrder(String applyname, String phone, String address, String cityname, String provincename, int handle_province_id, int oil_card_type, String idpostiveimg, String idnegativeimg, String handle_price) {
        // A new servant is created on each call. mIsCreatingOrder is set before the request is
        // sent, so onClick ignores further taps on the apply button until a callback clears it.
        createOrderServant = new CreateOrderServant();
        mIsCreatingOrder = true;
        createOrderServant.getRequestParams(applyname, phone, address, cityname, provincename, handle_province_id, oil_card_type, idpostiveimg, idnegativeimg, handle_price, new ResponseListener<CreateOrderResponseBean>() {
            @Override
            public void onReceiveData(CreateOrderResponseBean createOrderResponseBean, EDataFrom eDataFrom, Object o) {
                mIsCreatingOrder = false;
                // A non-zero return code is mapped to a message by OilCardToastInfoUtil, using the
                // code as a string. A zero code counts as success only if a pay page URL is
                // present; otherwise nothing is shown and the form stays as it is.
                if (createOrderResponseBean != null && createOrderResponseBean.getReturncode() != 0) {
                    String showMessage = OilCardToastInfoUtil.getOilCardToastInfo(String.valueOf(createOrderResponseBean.getReturncode()));
                    AHCustomToast.makeText(OilCardApplyActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                } else if (createOrderResponseBean != null && createOrderResponseBean.getResult() != null && !TextUtils.isEmpty(createOrderResponseBean.getResult().getPaypageurl())) {
                    //创建订单成功
                    mPayPageUrl = createOrderResponseBean.getResult().getPaypageurl();
                    mOrderNum = createOrderResponseBean.getResult().getOrdernum();
                    //支付过程中需要进行状态查询
                    isWaiting4PayState = true;
                    // The browser covers this page. When the user comes back, onResume finds the
                    // wait flag, URL and order number set and queries the payment state.
                    CommBrowserActivity.invoke(OilCardApplyActivity.this, mPayPageUrl);
                }
            }

            @Override
            public void onFailure(AHError e, Object ret) {
                mIsCreatingOrder = false;
                // Clearing the wait flag here stops onResume from querying the order number kept
                // from an earlier successful order.
                isWaiting4PayState = false;
                AHCustomToast.makeText(OilCardApplyActivity.this, "暂无法办理，稍后重试", Toast.LENGTH_SHORT).show();
                super.onFailure(e, ret);
            }
        });
    }

    /**
     * 查询订单的状态
     */
    private void queryOrderState(String mOrderNum) {
        // The parameter shadows the field of the same name; onResume passes the field, so both
        // hold the same order number.
        queryOrderStatusServant = new OilQueryOrderStatusServant();
        queryOrderStatusServant.getDataList(mOrderNum, new ResponseListener<OilQueryOrderStatusEntity>() {
            @Override
            public void onReceiveData(OilQueryOrderStatusEntity oilQueryOrderStatusEntity, EDataFrom eDataFrom, Object o) {
                isWaiting4PayState = false;
                // Only a pay state of 1 resets the form. Name, phone and detail address are
                // emptied, and the address line goes back to the placeholder that
                // checkUserInputInfoAndCreateOrder rejects. The uploaded photo URLs and the
                // confirmed province and city are kept.
                if (1 == oilQueryOrderStatusEntity.getPaystate()) {//已经支付
                    if (mUserNameView != null) {
                        mUserNameView.setText("");
                    }
                    if (mPhoneView != null) {
                        mPhoneView.setText("");
                    }
                    if (mAddressView != null) {
                        mAddressView.setText("选择省份、城市");
                        mAddressView.setTextColor(getResources().getColor(R.color.color06));
                    }
                    if (mDetailAddressView != null) {
                        mDetailAddressView.setText("");
                    }
                }
            }

            @Override
            public void onFailure(AHError e, Object ret) {
                isWaiting4PayState = false;
                super.onFailure(e, ret);
            }
        });
    }

    private void initView() {
        // Screen width is read first because the photo slot sizing at the end of this method
        // depends on it.
        screenWidth = ScreenUtils.getScreenWidth(this);
        TextView mBackTextView = (TextView) findViewById(R.id.common_top_nav_back);
        mBackTextView.setOnClickListener(this);
        TextView mTitleTextView = (TextView) findViewById(R.id.common_top_nav_center_title);
        mTitleTextView.setText("加油卡免费办理");
        mTopImageView = (EqualRatioImageView) findViewById(R.id.oil_card_apply_topbanner_img);
        mTopImageView.setRatio(PAGE_SCALE);
        mTopImageView.setBackgroundResource(R.drawable.oil_card_top_banner_img);
        mServerTypeTv = (TextView) findViewById(R.id.tv_servertype);
        mServerPriceTv = (TextView) findViewById(R.id.tv_serverprice);
        mUserNameView = (VerifyableEditTextView) findViewById(R.id.et_username);
        mUserNameView.setHintTextColor(getResources().getColor(R.color.color06));
        mPhoneView = (VerifyableEditTextView) findViewById(R.id.et_phone);
        mPhoneView.setHintTextColor(getResources().getColor(R.color.color06));
        mDetailAddressView = (VerifyableEditTextView) findViewById(R.id.et_detailaddress);
        mDetailAddressView.setHintTextColor(getResources().getColor(R.color.color06));
        mainContainer = (RelativeLayout) findViewById(R.id.activity_main);
        mPositiveView = (FrameLayout) findViewById(R.id.fl_positive);
        mPositiveView.setOnClickListener(this);
        mPositiveMaskView = (FrameLayout) findViewById(R.id.fl_positive_mask);
        mNegativeView = (FrameLayout) findViewById(R.id.fl_negative);
        mNegativeView.setOnClickListener(this);
        mNegativeMaskView = (FrameLayout) findViewById(R.id.fl_negative_mask);
        mPositiveImg = (EqualRatioImageView) findViewById(R.id.iv_positiveid);
        mNegativeImg = (EqualRatioImageView) findViewById(R.id.iv_negativeid);
        mPositiveTips = (TextView) findViewById(R.id.tv_positiveid_tips);
        mNegativeTips = (TextView) findViewById(R.id.tv_negativeid_tips);
        mAddressView = (TextView) findViewById(R.id.tv_address);
        mAddressViewContainer = (RelativeLayout) findViewById(R.id.tv_address_container);
        mAddressViewContainer.setOnClickListener(this);
        mApplyView = (Button) findViewById(R.id.btn_apply);
        mApplyView.setOnClickListener(this);
        mTipsView = (TextView) findViewById(R.id.tv_tips);
        errorlayout = (AHErrorLayout) findViewById(R.id.errorlayout);
        // A failed area price load can be retried from the error layout, which calls
        // queryAreasPrice again; the no-data action does nothing.
        errorlayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View v) {
            }

            @Override
            public void onFailStatusAction(View v) {
                queryAreasPrice();
            }
        });
        cbArgmentView = (CheckBox) findViewById(R.id.cb_argment);
        // The apply button follows the agreement checkbox. Unchecking disables it and gives it a
        // flat colour, and checking re-enables it with its selector background. Before the first
        // toggle, its state is whatever the layout sets.
        cbArgmentView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    mApplyView.setEnabled(false);
                    mApplyView.setBackground(getResources().getDrawable(R.color.color06));
                } else {
                    mApplyView.setEnabled(true);
                    mApplyView.setBackground(getResources().getDrawable(R.drawable.apply_button_bg_selector));
                }
            }
        });
        // The two photo slots share the width left after 15dp margins on both sides and a 10dp gap
        // between them. For a 1080px screen where 15dp is 45px and 10dp is 30px: (1080 - 45*2 -
        // 30) / 2 = 480px for each slot.
        int idImgWidth = (screenWidth - ScreenUtils.dpToPxInt(OilCardApplyActivity.this, 15) * 2 - ScreenUtils.dpToPxInt(OilCardApplyActivity.this, 10)) / 2;//平分屏幕宽度减去两边margin再减去中间margin
        FrameLayout.LayoutParams positiveLayoutParams = (FrameLayout.LayoutParams) mPositiveImg.getLayoutParams();
        positiveLayoutParams.width = idImgWidth;
        mPositiveImg.setLayoutParams(positiveLayoutParams);
        // The width is fixed here and the ratio passed to setRatio; both slots get the same 1.2.
        mPositiveImg.setRatio(1.2f);
        FrameLayout.LayoutParams negativeLayoutParams = (FrameLayout.LayoutParams) mNegativeImg.getLayoutParams();
        negativeLayoutParams.width = idImgWidth;
        mNegativeImg.setLayoutParams(negativeLayoutParams);
        mNegativeImg.setRatio(1.2f);
    }

    @Override
    public void onSkinChangedActivity() {

    }

    private void openSelectPicDrawer() {
        // The bottom sheet is built once and reused. Its two buttons report to onClick, where the
        // ids btn_takephoto and btn_selectimg start the camera or the gallery.
        if (mSelectPictureBottomSheetDialog == null) {
            mSelectPictureBottomSheetDialog = new SelectPictureBottomSheetDialog(this);
            mSelectPictureBottomSheetDialog.mTakephotoView.setOnClickListener(OilCardApplyActivity.this);
            mSelectPictureBottomSheetDialog.mSelectPicView.setOnClickListener(OilCardApplyActivity.this);
        }
        mSelectPictureBottomSheetDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the page, the photo bottom sheet and the city popup, because all
        // three register this activity as their listener.
        switch (v.getId()) {
            //选择省份、城市
            case R.id.tv_address_container:
                // The keyboard is hidden first so it does not stay over the popup shown at the
                // bottom of the screen.
                hideSoftInput();
                showSelectCityDialog();
                break;
            case R.id.fl_positive://身份证正面
                // The slot is remembered before the picker opens, because the camera or gallery
                // result arrives later in onActivityResult with no other hint of which side it was
                // for.
                mCurrentView = mPositiveImg;
                openSelectPicDrawer();
                break;
            case R.id.fl_negative://身份证反面
                mCurrentView = mNegativeImg;
                openSelectPicDrawer();
                break;
            case R.id.btn_apply://立即办理
                // Taps while an order request is in flight are dropped here rather than queued.
                if (!mIsCreatingOrder) {
                    //创建订单
                    checkUserInputInfoAndCreateOrder();
                }
                break;
            case R.id.common_top_nav_back://退出
                finish();
                break;
            case R.id.button_cancel://取消
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.button_sure://确定
                // The shown address is simply the province and city joined, for example a province
                // name followed straight by a city name. Validation only checks that it differs
                // from the placeholder. The order is mailed to this confirmed choice, not to what
                // the wheels show after a later cancel.
                mConfirmedProvinceName = mCurrentProviceName;
                mConfirmedCityName = mCurrentCityName;
                mAddressView.setText(mCurrentProviceName + mCurrentCityName);
                mAddressView.setTextColor(getResources().getColor(R.color.textcolor04));
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.btn_takephoto://拍照
                // isBolckPv makes the following onPause skip ending the page view, since leaving
                // for the camera or gallery is not leaving this page; onPause clears it again.
                isBolckPv = true;
                doTakePhoto();
                mSelectPictureBottomSheetDialog.dismiss();
                break;
            case R.id.btn_selectimg://从图片库选择
                isBolckPv = true;
                doSelectImage();
                mSelectPictureBottomSheetDialog.dismiss();
                break;
        }
    }

    /**
     * 用户输入信息校验
     */
    private void checkUserInputInfoAndCreateOrder() {
        // Checks run in a fixed order and stop at the first failure with a toast: name, phone,
        // chosen address, detail address, uploads still running, front URL, back URL, network,
        // then login. A 10-character phone is therefore rejected before the address is looked at.
        String applyname = mUserNameView.getText().toString();
        if (TextUtils.isEmpty(applyname)) {
            AHCustomToast.makeText(OilCardApplyActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
        } else {
            String phone = mPhoneView.getText().toString();
            // Only the length is checked: any 11 characters pass.
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                AHCustomToast.makeText(OilCardApplyActivity.this, "请输入真实手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            String provincecityname = mAddressView.getText().toString();
            // The address line leaves its placeholder only when the confirm button in the city
            // popup is pressed, so passing this check means mConfirmedProvinceName and
            // mConfirmedCityName have been set.
            if (!TextUtils.isEmpty(provincecityname) && !provincecityname.equals("选择省份、城市")) {
                String address = mDetailAddressView.getText().toString();
                if (!TextUtils.isEmpty(address)) {

                    if (mIsUploadingPosImage || mIsUploadingNegImage) {
                        AHCustomToast.makeText(OilCardApplyActivity.this, "资料上传中，稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(mPositiveImgUrl)) {
                            AHCustomToast.makeText(OilCardApplyActivity.this, "请上传身份证正面照片", Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(mNegativeImgUrl)) {
                                AHCustomToast.makeText(OilCardApplyActivity.this, "请上传身份证反面照片", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!NetUtil.CheckNetState(this)) {
                                    AHToastUtil.makeText(this, Toast.LENGTH_SHORT, "当前网络不可用，请检查网络设置").show();
                                } else if (!UserHelper.isLogin()) {
                                    // When the user is not logged in, the login page opens for a
                                    // result. On RESULT_OK, onActivityResult creates the order
                                    // with the form text read again at that moment.
                                    launchLoginAndRegistPlugin(this, LOGIN_REQUEST);
                                } else {
                                    createOrder(applyname, phone, address, mConfirmedCityName, mConfirmedProvinceName, mHandleProcinceId, mOilCardType, mPositiveImgUrl, mNegativeImgUrl, mExpressPrice);
                                }
                            }
                        }
                    }
                } else {
                    AHCustomToast.makeText(OilCardApplyActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                }
            } else {
                AHCustomToast.makeText(OilCardApplyActivity.this, "请选择邮寄地址", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 显示城市选择对话框
     */
    @TargetApi(16)
    public void showSelectCityDialog() {
        // The popup and both wheels are built on first use only. Later calls reuse them with their
        // previous positions and adapters.
        if (mPopupWindow == null) {
            View selectCityContainer = getLayoutInflater().inflate(R.layout.select_city, null, false);
            //取消,确定
            TextView button_cancel = (TextView) selectCityContainer.findViewById(R.id.button_cancel);
            button_cancel.setOnClickListener(this);
            TextView button_sure = (TextView) selectCityContainer.findViewById(R.id.button_sure);
            button_sure.setOnClickListener(this);
            mPopupWindow = new AHCompatPopupWindow(selectCityContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            selectCityContainer.setFocusable(true);
            selectCityContainer.setFocusableInTouchMode(true);
            // Back while the popup holds focus dismisses it; returning false lets the key event
            // continue to other handlers.
            selectCityContainer.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        mPopupWindow.dismiss();
                    }
                    return false;
                }
            });
            mProvinceView = (WheelView) selectCityContainer.findViewById(R.id.id_province);
            // Both wheels are cyclic with five visible rows, so scrolling past the last province
            // wraps to the first.
            mProvinceView.setCyclic(true);
            mProvinceView.setVisibleItems(5);
            mProvinceView.setLineColor(ResUtil.getColor(this, "ahlib_bgcolor04"));
            mProvinceView.setWheelBackground(null);
            mProvinceView.addChangingListener(this);

            mCityView = (WheelView) selectCityContainer.findViewById(R.id.id_city);
            mCityView.setCyclic(true);
            mCityView.setLineColor(ResUtil.getColor(this, "ahlib_bgcolor04"));
            mCityView.setWheelBackground(null);
            mCityView.setVisibleItems(5);
            mCityView.addChangingListener(this);
            // Without province data, the wheels get no adapter and updateCities is not called, so
            // the current province and city stay unset.
            if (mProvinceDatas != null) {
                ArrayWheelAdapter provinceWheelAdapter = new ArrayWheelAdapter(this, mProvinceDatas);
                provinceWheelAdapter.setTextSize(16);
                provinceWheelAdapter.setTextColor(ResUtil.getColor(this, "ahlib_textcolor06"));
                mProvinceView.setViewAdapter(provinceWheelAdapter);
                updateCities();
            }
        }
        // The window is dimmed to 0.4 alpha while the popup shows. The dismiss listener below sets
        // alpha back to 1 however the popup closes: by cancel, confirm, back or an outside touch.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mActivity.getWindow().setAttributes(lp);
            }
        });
        mPopupWindow.showAtLocation(mainContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void updateCities() {
        // Reads the province under the wheel, loads its cities into a new adapter and resets the
        // city wheel to the first item, so a province change always selects that province's first
        // city. A province with no map entry gets a single empty city, and confirming then shows
        // the province name alone.
        int pCurrent = mProvinceView.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        ArrayWheelAdapter cityWheelAdapter = new ArrayWheelAdapter(this, cities);
        cityWheelAdapter.setTextSize(16);
        cityWheelAdapter.setTextColor(ResUtil.getColor(this, "ahlib_textcolor06"));
        mCityView.setViewAdapter(cityWheelAdapter);
        mCityView.setCurrentItem(0);

        mCurrentCityName = cities[mCityView.getCurrentItem()];
    }

    /**
     * 初始化省市的数据
     */
    private void initCityDatas(List<ProvinceBean> cityDatas) {
        // A null or empty list changes nothing and keeps the previous tables. Otherwise
        // mProvinceDatas is rebuilt to the list's size, and each province with a non-empty city
        // list gets an array in mCitisDatasMap; a province without cities gets no entry here.
        if (!CollectionUtils.isEmpty(cityDatas)) {
            mProvinceDatas = new String[cityDatas.size()];
            for (int i = 0; i < cityDatas.size(); i++) {
                ProvinceBean citylistBean = cityDatas.get(i);
                mProvinceDatas[i] = citylistBean.getExpress_province_name();
                List<String> cityDataList = citylistBean.getExpress_city_name();
                if (!CollectionUtils.isEmpty(cityDataList)) {
                    String[] mCitiesDatas = new String[cityDataList.size()];
                    for (int j = 0; j < cityDataList.size(); j++) {
                        String cityName = cityDataList.get(j);
                        // Blank city names leave an empty name in the array instead of shrinking it,
                        // as a province without cities gets in updateCities. The array length
                        // always equals the server list's size.
                        if (cityName != null && !TextUtils.isEmpty(cityName)) {
                            mCitiesDatas[j] = cityName;
                        } else {
                            mCitiesDatas[j] = "";
                        }
                        // The same array is stored under the province name on each pass, so the
                        // map ends up holding the filled array. Two provinces with equal names
                        // share one key, and the later one wins.
                        mCitisDatasMap.put(citylistBean.getExpress_province_name(), mCitiesDatas);
                    }
                }
            }
            LogUtil.d("oilcard", " mProvinceDatas : " + mProvinceDatas);
        }
    }

    /**
     * 选择图片
     */
    private void doSelectImage() {
        // The chosen images come back through onActivityResult, which reads them as a parcelable
        // list under the key topic_selected_image_list.
        SelectDirectoryActivity.invoke(this);
    }

    /**
     * 拍照
     */
    @TargetApi(16)
    private void doTakePhoto() {
        try {
            //获取当前捕获成功照片 图片文件
            mCurrentPhotoFile = new File(DiskUtil.SaveDir.getSDCARDVcloudImg(), "oilcard_" + System.currentTimeMillis() + ".jpg");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri originalUri = Uri.fromFile(mCurrentPhotoFile);
            // The camera app writes the full-size photo to this file URI; onActivityResult then
            // reads it through mCurrentPhotoFile rather than from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
            startActivityForResult(intent, REQCODE_TAKE_PHOTO);
        } catch (Exception e) {
            // If anything fails before the launch, the stack trace is printed and no camera result
            // will arrive.
            e.printStackTrace();
        }
    }

    public String getRootDirectoryPath() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory().getPath() + File.separator + "autohomemain" + File.separator : "";
    }

    public void takePhoto(int reqCode, Uri saveUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (saveUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }
        startActivityForResult(intent, reqCode);
    }

    private void saveImage() {
        SavePicTask savePicTask = new SavePicTask();
        savePicTask.execute();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mProvinceView) {
            updateCities();
        } else if (wheel == mCityView) {
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[mCityView.getCurrentItem()];
        }
    }

    private String saveCacheForRaw(int rotate, String imagePath) {
        // Decodes the image, rotates it by the given degrees unless the value is 0, and saves the
        // result through OilCardImagesUtils. It returns null when decoding or rotation gives no
        // bitmap; the camera path then shows a failure toast, and uploadImage returns early on an
        // empty path.
        String photoPath = null;
        Bitmap bitmap = OilCardImagesUtils.getRawBitmap(imagePath);
        if (bitmap != null) {
            if (rotate != 0) {
                bitmap = OilCardImagesUtils.rotate(rotate, bitmap);
            }
            if (bitmap != null) {
                photoPath = OilCardImagesUtils.saveCacheForRaw(bitmap);
            }
        }
        return photoPath;
    }

    private class SavePicTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                int rotate = 0;
                ExifInterface exif = new ExifInterface(mCameraImgPath);

                String photoPath;
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        rotate = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
                String imagePath = mCurrentPhotoFile.getAbsolutePath();
                photoPath = saveCacheForRaw(rotate, imagePath);
                bitmap = BitmapFactory.decodeFile(photoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                mCurrentView.setImageBitmap(result);
            }
        }
    }

    private int getViewWidth(ImageView imageView) {
        // Measured width, so it is 0 before the view has been laid out; it is passed as the
        // requested width when decoding the preview.
        return imageView == null ? 0 : imageView.getMeasuredWidth();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code, including login.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 对于去图库选择图片回来的操作
            case PIC_TYPE_GALLERY:
                isBolckPv = false;
                if (data != null) {
                    Bundle extras = data.getExtras();
                    ArrayList<SelectImageEntity> selectList = extras.getParcelableArrayList("topic_selected_image_list");
                    if (selectList != null) {
                        // Only the first selected image is used. The preview is a compressed
                        // decode sized to the slot, while the upload uses a raw copy saved without
                        // rotation.
                        mImageEntity = selectList.get(0);
                        if (mImageEntity != null) {
                            int reqWidth = getViewWidth(mCurrentView);
                            Bitmap bitmap = BitmapUtil.getCompressBitmap(mImageEntity.getPath(), reqWidth, 0);
                            mCurrentView.setImageBitmap(bitmap);
                            String mCurrentPhotoPath = saveCacheForRaw(0, mImageEntity.getPath());
                            uploadImage(mCurrentPhotoPath, mCurrentView);
                        }
                    }
                }
                break;
            case REQCODE_TAKE_PHOTO:
                try {
                    isBolckPv = false;
                    // The camera writes to mCurrentPhotoFile. If no file is there, for example
                    // because the camera app saved nothing, a failure toast is shown.
                    if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
                        int rotate = 0;
                        ExifInterface exif = new ExifInterface(mCurrentPhotoFile.getAbsolutePath());
                        String photoPath;
                        // The EXIF orientation is turned into degrees, and any value other than
                        // the three rotations leaves 0. A photo tagged ORIENTATION_ROTATE_90 is
                        // saved rotated by 90, so both the preview and the upload are upright.
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_NORMAL:
                                rotate = 0;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                        }
                        String imagePath = mCurrentPhotoFile.getAbsolutePath();
                        photoPath = saveCacheForRaw(rotate, imagePath);
                        if (!TextUtils.isEmpty(photoPath)) {
                            // The saved copy is announced both by the scan broadcast and by
                            // MediaScannerConnection.scanFile, so the media store learns of the
                            // new file.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath)));
                            if (getApplicationContext() != null) {
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{photoPath}, null,
                                        null);
                            }
                            int reqWidth = getViewWidth(mCurrentView);
                            Bitmap bitmap = BitmapUtil.getCompressBitmap(photoPath, reqWidth, 0);
                            mCurrentView.setImageBitmap(bitmap);
                            uploadImage(photoPath, mCurrentView);
                        } else {
                            AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getString(R.string.take_photo_fail));
                        }
                    } else {
                        AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getString(R.string.take_photo_fail));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case LOGIN_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful login the order is created at once, with text read from
                    // the views now and with the photo URLs, confirmed place and price kept in
                    // fields.
                    createOrder(mUserNameView.getText().toString(), mPhoneView.getText().toString(),
                            mDetailAddressView.getText().toString(), mConfirmedCityName, mConfirmedProvinceName,
                            mHandleProcinceId, mOilCardType, mPositiveImgUrl, mNegativeImgUrl, mExpressPrice);
                }
                break;
        }
    }

    private void uploadImage(String path, final ImageView currentView) {
        // An empty path or a finishing activity stops here before any flag is set, so a failed
        // save leaves the slot's upload state and URL unchanged.
        if (isFinishing() || TextUtils.isEmpty(path)) {
            return;
        }
        // The slot's busy flag is set, its mask shown and its tip hidden before the request, so
        // the form cannot be submitted mid-upload.
        if (currentView == mPositiveImg) {
            mIsUploadingPosImage = true;
            mPositiveMaskView.setVisibility(View.VISIBLE);
            mPositiveTips.setVisibility(View.GONE);
        } else if (currentView == mNegativeImg) {
            mIsUploadingNegImage = true;
            mNegativeMaskView.setVisibility(View.VISIBLE);
            mNegativeTips.setVisibility(View.GONE);
        }
        UploadImgServant uploadImgServant = new UploadImgServant();
        // The callbacks below tell the slots apart by comparing their last argument with
        // mPositiveImg and mNegativeImg; the view is set as the tag here for that purpose.
        uploadImgServant.setTag(currentView);
        uploadImgServant.getRequestParams(OilCardApplyActivity.this,path, new ResponseListener<UploadImgBean>() {
            public void onReceiveData(UploadImgBean result, EDataFrom eDataFrom, Object attachview) {
                // The busy flag and mask are cleared before the return code is checked, so a
                // rejected upload also stops blocking submission.
                if (attachview != null && attachview instanceof ImageView) {
                    if (attachview == mPositiveImg) {
                        mIsUploadingPosImage = false;
                        mPositiveMaskView.setVisibility(View.GONE);
                    } else if (attachview == mNegativeImg) {
                        mIsUploadingNegImage = false;
                        mNegativeMaskView.setVisibility(View.GONE);
                    }
                }

                // Success needs code 0 and a non-empty display URL. A non-zero code shows the
                // server's message and leaves any earlier URL for that slot in place.
                if (result.getReturncode() == 0) {
                    if (result.getResult() != null && !TextUtils.isEmpty(result.getResult().getImgdisplayurl())) {
                        if (!isFinishing() && attachview != null) {
                            if (attachview == mPositiveImg) {
                                AHCustomToast.makeText(OilCardApplyActivity.this, "身份证正面照片上传成功", Toast.LENGTH_SHORT).show();
                                mPositiveImgUrl = result.getResult().getImgdisplayurl();
                                mPositiveTips.setVisibility(View.GONE);
                            } else if (attachview == mNegativeImg) {
                                AHCustomToast.makeText(OilCardApplyActivity.this, "身份证反面照片上传成功", Toast.LENGTH_SHORT).show();
                                mNegativeImgUrl = result.getResult().getImgdisplayurl();
                                mNegativeTips.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        AHCustomToast.makeText(OilCardApplyActivity.this, "接口数据异常", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (!isFinishing()) {
                        AHCustomToast.makeText(OilCardApplyActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onProgress(double writeenBytes, double totalBytes, Object tag) {
                super.onProgress(writeenBytes, totalBytes, tag);
                LogUtil.d("oilcard", "writeenBytes : " + writeenBytes + " , totalBytes : " + totalBytes);
            }

            @Override
            public void onFailure(AHError e, Object attachview) {
                super.onFailure(e, attachview);
                // On a request failure the slot is fully reset: URL emptied, image cleared,
                // placeholder background and tip restored, so the user must pick the photo again.
                // If the activity is finishing, nothing is reset.
                if (!isFinishing()) {
                    AHCustomToast.makeText(OilCardApplyActivity.this, "照片上传失败", Toast.LENGTH_SHORT).show();
                    if (attachview != null && attachview instanceof ImageView) {
                        if (attachview == mPositiveImg) {
                            mIsUploadingPosImage = false;
                            mPositiveMaskView.setVisibility(View.GONE);
                            mPositiveImgUrl = "";
                            mPositiveImg.setImageDrawable(null);
                            mPositiveImg.setBackground(getResources().getDrawable(R.drawable.positive_bg));
                            mPositiveTips.setVisibility(View.VISIBLE);
                        } else if (attachview == mNegativeImg) {
                            mIsUploadingNegImage = false;
                            mNegativeMaskView.setVisibility(View.GONE);
                            mNegativeImgUrl = "";
                            mNegativeImg.setImageDrawable(null);
                            mNegativeImg.setBackground(getResources().getDrawable(R.drawable.nevigate_bg));
                            mNegativeTips.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void hideSoftInput() {
        // Returns when nothing holds focus, since the window token for hiding the keyboard comes
        // from the focused view.
        if (mActivity == null || mActivity.getCurrentFocus() == null) {
            return;
        }
        //hide keyboard
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * 跳转到签约服务协议网页
     */
    public void userNotice(View view) {
        // Opens the service agreement page in the in-app browser. The View parameter matches the
        // signature of a click handler, and nothing starts once the activity is finishing.
        Intent intent = new Intent(OilCardApplyActivity.this, CommBrowserActivity.class);
        intent.putExtra("url", "https://service.example/expand/youkabanli/service-agreement.html");
        if (!isFinishing()) {
            startActivity(intent);
        }
    }

    /**
     * 启动登录注册插件
     */
    public static void launchLoginAndRegistPlugin(final Activity context, int request) {
        // Static so it can take any activity. The result comes back to that activity under the
        // given request code, which here is LOGIN_REQUEST.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/"));
        IntentHelper.startActivityForResult(context, intent, request);
    }

    /**
     * 校验区域价格数据是否有效
     */
    private boolean checkAreaDataIsValid(AreasPriceBean data) {
        // do-while(false) lets each check break out and return false. Reaching the end means the
        // result, its price-and-tips block, a non-empty area list and a non-empty express list on
        // the first area all exist, which is exactly what queryAreasPrice reads at index 0.
        boolean mIsValid = false;
        do {
            if (data == null) {
                break;
            }
            if (data.getResult() == null) {
                break;
            }
            if (data.getResult().getPriceandtips() == null) {
                break;
            }
            if (data.getResult().getPriceandtips().getAreaspirces() == null
                    || data.getResult().getPriceandtips().getAreaspirces().size() <= 0) {
                break;
            }
            if (data.getResult().getPriceandtips().getAreaspirces().get(0).getHandle_express() == null
                    || data.getResult().getPriceandtips().getAreaspirces().get(0).getHandle_express().size() <= 0) {
                break;
            }
            mIsValid = true;
        } while (false);
        return mIsValid;
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果状态是等待支付结果则进行请求结果
        if (isWaiting4PayState && !TextUtils.isEmpty(mPayPageUrl) && !TextUtils.isEmpty(mOrderNum)) {
            queryOrderState(mOrderNum);
        }
        // Page-view tracking is turned off while the page is shown and turned back on by finish,
        // back, or an onPause that is not caused by the camera or gallery.
        setPvEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Enabled before super.onBackPressed so the setting is in place when the activity starts
        // finishing.
        setPvEnabled(true);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        setPvEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving for the camera or gallery keeps the page view running; any other pause ends it.
        // The flag is cleared either way, so it applies to one pause only.
        if (!isBolckPv) {
            endPv();
            setPvEnabled(true);
        }
        isBolckPv = false;
    }
}
