/*
 * Order request values held as public fields with no accessors; each is a String except
 * handle_province_id, an int that defaults to 0.
 */
package com.calbedor.plugin.oilcard.bean;

/**
 * 创建加油卡订单时的请求参数
 */
public class CreateOrderRequestBean {
    public String userid;
    public String name;
    public String phone;
    public String province_name;
    public String city_name;
    public String detailaddress;
    public String photofront;
    public String photoopposite;
    public String oil_card_type;
    public String device_id;
    public int handle_province_id;
}
