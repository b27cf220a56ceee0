/*
 * Pairs a province name with a list of city names; the list is null until set.
 */
package com.calbedor.plugin.oilcard.bean;

import java.util.List;

public class ProvinceBean {
    private  String express_province_name;
    private List<String> express_city_name;

    public String getExpress_province_name() {
        return express_province_name;
    }

    public void setExpress_province_name(String express_province_name) {
        this.express_province_name = express_province_name;
    }

    public List<String> getExpress_city_name() {
        return express_city_name;
    }

    /**
     * Stores the same list instance that is passed in, so later changes the caller makes to that
     * list show up here.
     */
    public void setExpress_city_name(List<String> express_city_name) {
        this.express_city_name = express_city_name;
    }
}
