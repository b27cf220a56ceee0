// Stand-in for the host's location service: the current place comes from settings (system properties), no GPS.
package com.calbedor.mainlib.common.location;

/**
 * 系统属性 oilcard.provinceid、oilcard.cityid、oilcard.latitude、oilcard.longitude；
 * 未设置时省市为 "0"（未定位），经纬度为 "0"。
 */
public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public String getCurrentProvinceId() {
        return System.getProperty("oilcard.provinceid", "0");
    }

    public String getCurrentCityId() {
        return System.getProperty("oilcard.cityid", "0");
    }

    public String getCurrentLatitude() {
        return System.getProperty("oilcard.latitude", "0");
    }

    public String getCurrentLongitude() {
        return System.getProperty("oilcard.longitude", "0");
    }
}
