/*
 * Holds the shared string keys and integer codes for the oil card screens: keys for passing card
 * data, delete info and the edit mode, a delete action name, a login-state broadcast and its
 * bundle key, and the event names reported for clicks and page views. Each value is only a plain
 * constant, so every sender and receiver must use the same constant for a key to match.
 */
package com.calbedor.plugin.oilcard.util;

/**
 * 油卡常量类
 */
public class OilCardConstant {

    /**
     * Plain string kept with the other constants; nothing shown here reads it.
     */
    public static final String VERSION = "7.8.0";

    /**
     * Keys for card data and for the id and default flag of a card about to be deleted; the values
     * that travel under them are not typed here.
     */
    public static final String OILCARD_DATA = "oilcard_data";
    public static final String OILCARD_TODELETE_ID = "oilcard_todelete_id";
    public static final String OILCARD_TODELETE_ISDEFAULT = "oilcard_todelete_isdefault";

    /**
     * Key under which the edit mode travels, with one of the two integer codes below as its value.
     */
    public static final String OILCARD_EDIT_TYPE = "oilcard_edit_type";
    /**
     * The add and edit codes only need to differ from each other so that a reader can tell the two
     * modes apart.
     */
    public static final int OILCARD_EDIT_TYPE_ADD = 17;
    public static final int OILCARD_EDIT_TYPE_EDIT = 18;

    public static final String OILCARD_CARDNUMS = "oilcard_cardnums";

    /**
     * Action name for the card-delete event; registering and sending must use this exact string.
     */
    public static final String OILCARD_DELETE_ACTION = "autohome.intent.action.OILCARD_DELETE_ACTION";

    //判断用户是否登录用的广播和bundle
    public static final String ACTION_LOGIN_STATE_CHANGE = "com.cubic.autohome.ACTION_LOGIN_STATE";
    /**
     * Bundle key that goes with ACTION_LOGIN_STATE_CHANGE above.
     */
    public static final String BUNDLE_LOGIN_STATE = "bundle_login_state";

    public static final String OIL_COUPON_TICKET_DATA = "oil_coupon_ticket_data";

    /**平台运营卡点击统计*/
    public static final String PLATFORM_OPERATIONCARD_CLICK = "oilcardrecharge_promotion";

    //------------------------------首页信息流interceptor--------------------------
    public static final String ONLINE_OIL_PAGE_CARD = "online_oil_page_card";
    /**
     * Event names for the pay, login and add-card clicks in the same feed section as
     * ONLINE_OIL_PAGE_CARD.
     */
    public static final String ONLINE_OIL_PAGE_PAY = "online_oil_page_pay";
    public static final String ONLINE_OIL_PAGE_LOGIN_CLICK = "online_oil_page_login";
    public static final String ONLINE_OIL_PAGE_ADD_CARD_CLICK = "online_oil_page_add_card";

    //-----------------------加油卡充值tabs--------------------------
    /**点击加油卡电子发票名称*/
    public static final String ADD_ONLINE_OIL_CARD_COUPON = "add_online_oil_card_coupon";
    /**点击加油卡充值标签*/
    public static final String ADD_ONLINE_OIL_CHARGE = "add_online_oil_charge";
    /**统计点击加油卡充值协议*/
    public static final String ADD_ONLINE_OIL_PAGE_ACK_CLICK = "add_online_oil_page_ack";
    /**统计先不保存*/
    public static final String ADD_ONLINE_OIL_PAGE_UVSAVED_CLICK = "add_online_oil_page_uvsaved";
    /**统计保存并使用*/
    public static final String ADD_ONLINE_OIL_PAGE_SAVE_CLICK = "add_online_oil_page_save";

    //-----------------------在线加油卡充金额页--------------------------

    /**加油金额入口PV*/
    public static final String ONLINE_OIL_PAGE_PAY_ORDER = "online_oil_page_pay_order";

    //-----------------------油卡管理页--------------------------
    /**点击油卡管理页删除按钮*/
    public static final String MY_OIL_PAGE_DELETE_CLICK = "my_oil_page_delete";

    /**点击油卡管理页编辑按钮*/
    public static final String ONLINE_OIL_PAGE_EDIT_CARD_CLICK = "my_oil_page_edit";

}
