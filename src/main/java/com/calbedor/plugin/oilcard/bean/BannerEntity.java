/*
 * Serializable holder for one banner: an image address, a target url, an id and an advertisement
 * flag.
 */
package com.calbedor.plugin.oilcard.bean;

import java.io.Serializable;

/**
 * 文件名：BannerEntity.java
 * <p>
 */
public class BannerEntity implements Serializable {
    /**
     * Fixed at 1 so that serialized banners stay readable after field changes that keep the class
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String bannerImgUrl;
    private String url;
    private String id;
    private boolean isAD;

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.bannerImgUrl = bannerImgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The field isAD is exposed as the bean property AD through isAD and setAD.
     */
    public boolean isAD() {
        return isAD;
    }

    public void setAD(boolean AD) {
        isAD = AD;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
