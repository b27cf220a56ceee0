/*
 * Lists the server endpoints for the oil card feature. Each endpoint is API_BASE_URL plus a path,
 * in two groups: an oilcard group for card prices, orders, order status and ID photo upload, and
 * an addoil group for saved cards, coupons and recharge.
 */
package com.calbedor.plugin.oilcard.util;

public class UrlConstant {
    /**
     * API_BASE_URL is written out in full rather than built from HOST_NAME and API_VERSION, so
     * changing one of those three does not update the others.
     */
    public static final String API_BASE_URL = "https://platform.app.example/platform_v8.2.0";
    public static final String API_VERSION = "platform_v8.2.0";
    public static final String HOST_NAME = "https://platform.app.example";
    /**
     * The agreement page sits on its own host and is not derived from HOST_NAME.
     */
    public static final String USERNOTICE_URL = "https://wz.example/expand/youkabanli/service-agreement.html";
    // getoilcard
    public static final String QUERYAREASPRICE_URL = API_BASE_URL + "/api/oilcard/getoilcard";
    // 创建订单 oilcardagent
    public static final String CREATE_ORDER_URL = API_BASE_URL + "/api/oilcard/oilcardagent";

    // 查询订单状态 getstatus
    public static final String QUERY_ORDER_STATUS_URL = API_BASE_URL + "/api/oilcard/getstatus";

    // -------------------我的加油卡接口------------------------ 
    // 加油卡列表
    public static final String URL_OILCARD_CARDLIST = API_BASE_URL + "/api/addoil/cardlist";

    // 设置默认加油卡
    public static final String URL_OILCARD_DEFAULT = API_BASE_URL + "/api/addoil/def";

    // 删除加油卡
    public static final String URL_DELETE_OILCARD = API_BASE_URL + "/api/addoil/delete";

    // 添加加油卡
    public static final String URL_ADD_OILCARD = API_BASE_URL + "/api/addoil/addcard";

    // 修改加油卡
    public static final String URL_EDIT_OILCARD = API_BASE_URL + "/api/addoil/modify";

    // 加油卡信息
    public static final String URL_OILCARD_INFO = API_BASE_URL + "/api/addoil/userdata";
    
	//电子发票卡券列表
	public static final String URL_OIL_COUPON_LIST_INFO = API_BASE_URL + "/api/addoil/getcouponinfo";
	
    /**
     * All these fields are compile-time constants that Java copies into the classes that use them,
     * so those classes must be recompiled after any URL here changes.
     */
    public static final String URL_OILCARD_REFUELING_PAGEINFO=API_BASE_URL + "/api/addoil/getlist";
    
    //提交充值地址
    public static final String URL_OIL_REFUELING_CREATE_ORDER=API_BASE_URL + "/api/addoil/oilcardrecharge";

    //上传身份证照片
    public static final String URL_UPLOAD_IMG = API_BASE_URL + "/api/oilcard/uploadimg";

}
