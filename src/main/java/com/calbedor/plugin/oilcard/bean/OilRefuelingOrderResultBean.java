/*
 * Unlike CreateOrderResponseBean, this class keeps the order number and pay page URL at the top
 * level next to returncode, not in a nested result object, and it has setters.
 */
package com.calbedor.plugin.oilcard.bean;

/**
 * 在线加油下单的返回：订单编号和支付页地址
 */
public class OilRefuelingOrderResultBean extends BaseResult {
    private String ordernum;
    private String paypageurl;

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getPaypageurl() {
        return paypageurl;
    }

    public void setPaypageurl(String paypageurl) {
        this.paypageurl = paypageurl;
    }
}
