/*
 * The nested result holds only the image URL. UploadImgServant.parseData builds it from the
 * response JSON with Gson.
 */
package com.calbedor.plugin.oilcard.bean;

/**
 * 上传图片的返回：图片的展示地址
 */
public class UploadImgBean extends BaseResult {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String imgdisplayurl;

        public String getImgdisplayurl() {
            return imgdisplayurl;
        }
    }
}
