/*
 * Aggregates the data for one page: a banner list, a default OilCardBean, a product list and four
 * text settings. The lists and the card are null until set, while the four strings start empty.
 * Callers can therefore call isEmpty on the strings without a null check, unless a setter was
 * given null.
 */
package com.calbedor.plugin.oilcard.bean;

import java.util.ArrayList;

/**
 * 文件名：OilOnlineRefuelingPageBean.java
 * <p>
 */
public class OilOnlineRefuelingPageBean {
    /**
     * The m prefix carries into the accessor names, such as getmBannerEntityList, which an
     * accessor-based mapper would treat as the property names.
     */
    private ArrayList<BannerEntity> mBannerEntityList;
    private OilCardBean mDefaultOilCard;
    /**
     * Each entry carries its own isSelected flag in OilSellProductBean; this class never reads or
     * changes it.
     */
    private ArrayList<OilSellProductBean> mOilSellProductList;
    private String serviceagreementurl="";    //服务协议链接
    private String consumerhotline="";        //客服热线
    private String defaultprice="";        //默认面额id
    private String orderurl="";        //订单列表地址
    public ArrayList<BannerEntity> getmBannerEntityList() {
        return mBannerEntityList;
    }

    public void setmBannerEntityList(ArrayList<BannerEntity> mBannerEntityList) {
        this.mBannerEntityList = mBannerEntityList;
    }

    public OilCardBean getmDefaultOilCard() {
        return mDefaultOilCard;
    }

    public void setmDefaultOilCard(OilCardBean mDefaultOilCard) {
        this.mDefaultOilCard = mDefaultOilCard;
    }

    public ArrayList<OilSellProductBean> getmOilSellProductList() {
        return mOilSellProductList;
    }

    public void setmOilSellProductList(ArrayList<OilSellProductBean> mOilSellProductList) {
        this.mOilSellProductList = mOilSellProductList;
    }

    public String getServiceagreementurl() {
        return serviceagreementurl;
    }

    public void setServiceagreementurl(String serviceagreementurl) {
        this.serviceagreementurl = serviceagreementurl;
    }

    public String getConsumerhotline() {
        return consumerhotline;
    }

    public void setConsumerhotline(String consumerhotline) {
        this.consumerhotline = consumerhotline;
    }


    public String getDefaultprice() {
        return defaultprice;
    }

    public void setDefaultprice(String defaultprice) {
        this.defaultprice = defaultprice;
    }

    public String getOrderurl() {
        return orderurl;
    }

    public void setOrderurl(String orderurl) {
        this.orderurl = orderurl;
    }
}
