/*
 * getRequestParams stores the file path and starts the base servant's request for the upload URL.
 * The overrides getMethod, getPostParams and parseData supply that request's method, form body and
 * parsing. Because the image is read from the stored path, the path must be set before the body is
 * built. getPostParams gathers the fields in a TreeMap, signs them and adds _sign last. parseData
 * returns null for an empty or unparseable body, so callers must handle a null result.
 */
package com.calbedor.plugin.oilcard.servant;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.Base64;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.oilcard.bean.UploadImgBean;
import com.calbedor.plugin.oilcard.util.UrlConstant;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 上传身份证照片：图片文件以 Base64 放在 img 字段里，签名后以表单 POST 发出。
 * 调用方用 setTag 标记是正面还是反面，回调时原样带回。
 */
public class UploadImgServant extends BaseServant<UploadImgBean> {
    private String path;

    public void getRequestParams(Context context, String path, ResponseListener<UploadImgBean> responseListener) {
        this.path = path;
        this.getData(UrlConstant.URL_UPLOAD_IMG, responseListener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("v", AHClientConfig.getInstance().getAhClientVersion());
        paramMap.put("pm", "2");
        paramMap.put("a", "2");
        // A signed-out user is sent as userid 0.
        paramMap.put("userid", UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()) : "0");
        paramMap.put("img", encodeImageFile(path));

        // The device clock in seconds is the fallback when TimeStampHelper's value can't be parsed
        // as a long.
        long timeStamp = System.currentTimeMillis() / 1000;
        try {
            timeStamp = Long.parseLong(TimeStampHelper.getTimeStamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramMap.put("_timestamp", timeStamp + "");

        // The signature is computed once every other field is in the map and before _sign is
        // added, so _sign is not part of what it signs. Any field put after this line would also
        // be left unsigned.
        String signature = SignHelper.getInterfaceSign(paramMap, 4);
        paramMap.put("_sign", signature);
        return paramMap;
    }

    /**
     * 读不到文件时返回空串
     */
    private String encodeImageFile(String path) {
        String img = "";
        try {
            File file = new File(path);
            byte[] buffer = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            // readFully throws an IOException if the file ends before the buffer fills, which
            // leaves img as the empty string.
            in.readFully(buffer);
            in.close();
            img = new String(Base64.encode(buffer));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }

    @Override
    public UploadImgBean parseData(String s) throws ApiException {
        Gson gson = new Gson();
        UploadImgBean entity = null;
        try {
            // An empty body skips parsing and returns null. A malformed body is caught below and
            // also gives null.
            if (!TextUtils.isEmpty(s)) {
                entity = gson.fromJson(s, UploadImgBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
}
