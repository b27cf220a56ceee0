/*
 * Adds a nested result with the pay page URL and order number to the inherited status. With no
 * setters, these fields can only be filled by reflection, for example by a Gson parse.
 */
package com.calbedor.plugin.oilcard.bean;

/**
 * 创建加油卡订单的返回：支付页地址和订单编号
 */
public class CreateOrderResponseBean extends BaseResult {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String paypageurl;
        private String ordernum;

        public String getPaypageurl() {
            return paypageurl;
        }

        public String getOrdernum() {
            return ordernum;
        }
    }
}
