/*
 * Holds the string keys for UMS analytics: page labels used as event ids, and parameter names used
 * in event params. In this code the coupon list fragment uses ADD_ONLINE_CARD_COUPON, USER_ID and
 * TYPEID.
 */
package com.calbedor.plugin.oilcard.constant;

/**
 * 油卡UMS统计事件usid及参数.
 */
public class OilCardUMSContants {

    //我的油卡页
    public static final String OIL_CARD_PAGE = "oil_card_page";
    //优惠券列表页
    public static final String ADD_ONLINE_CARD_COUPON = "add_online_card_coupon";
    //备用金账户列表页
    public static final String MY_OIL_PAGE = "my_oil_page";
    //添加到油品页面
    public static final String ADD_ONLINE_OIL_PAGE = "add_online_oil_page";
    //线上加油页面
    public static final String OIL_ONLINE_REFUELING_PAGE = "online_oil_page";

    /**
     * Parameter keys: the string value is what gets reported, so renaming a constant is harmless
     * but editing its value changes the reported key.
     */
    public static final String USER_ID = "userid";
    //线上加油添加优惠券页面参数
    public static final String TYPE_ID = "type_id";
    public static final String POSITIONID = "position";
    public static final String LAT = "latid";
    public static final String LOT = "lotid";
    public static final String CITYID = "cityid";
    public static final String SOURCE = "source";
    public static final String URL = "url";

    public static final String ORDER = "order";
    public static final String TYPEID = "typeid";
}
