/*
 * Wraps a list of ProvinceBean entries, each holding a province name with its city names.
 */
package com.calbedor.plugin.oilcard.bean;

import java.util.List;

public class AllLocationDataBean {
    private List<ProvinceBean> handle_express;//送油卡的城市列表
    /**
     * The accessors are named citylist but read and write the handle_express field, so a
     * field-based mapper and an accessor-based mapper see different names.
     */
    public List<ProvinceBean> getCitylist() {
        return handle_express;
    }

    public void setCitylist(List<ProvinceBean> citylist) {
        this.handle_express = citylist;
    }
}
