/*
 * Deletes a fuel card. getDataList builds a signed parameter list from the user and card ids and a
 * timestamp. It passes that list and the base URL to URLFormatter to form the request URL, then
 * hands the URL to getData. parseData maps the reply to an OilCardResultBean with Gson.
 */
package com.calbedor.plugin.oilcard.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.oilcard.bean.OilCardResultBean;
import com.calbedor.plugin.oilcard.util.UrlConstant;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeleteOilCardServant extends BaseServant<OilCardResultBean> {
    private String userId;

    /**
     * 删除加油卡
     */
    public void getDataList(String userId,String cardid, ResponseListener<OilCardResultBean> responseListener) {
        this.userId = userId;
        // If either id is null or empty, nothing is sent, and the listener is not used here.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(cardid)) {

            // A list keeps insertion order, unlike the TreeMap in AddOilCardServant, so parameters
            // reach SignHelper in the order they are added.
            List<NameValuePair> listUrlParams = new LinkedList<NameValuePair>();
            listUrlParams.add(new BasicNameValuePair("a", "2"));
            listUrlParams.add(new BasicNameValuePair("pm", "2"));
            listUrlParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
            listUrlParams.add(new BasicNameValuePair("userid", userId));
            listUrlParams.add(new BasicNameValuePair("cardid", cardid));

            // Device time in seconds is the fallback; TimeStampHelper's value replaces it whenever
            // that string parses as a long.
            long timeStamp = System.currentTimeMillis() / 1000;
            try {
                timeStamp = Long.parseLong(TimeStampHelper.getTimeStamp());
            } catch (Exception e) {
                e.printStackTrace();
            }
            listUrlParams.add(new BasicNameValuePair("_timestamp", timeStamp + ""));

            // _sign is appended after signing, so it is not part of the signed set but still goes
            // into the URL.
            String signature = SignHelper.getInterfaceSign(listUrlParams,4);
            listUrlParams.add(new BasicNameValuePair("_sign", signature));

            String mURL = UrlConstant.URL_DELETE_OILCARD;
            // The finished list, signature included, is handed to URLFormatter together with the
            // base URL, and the returned string is the URL requested.
            mURL = URLFormatter.getEqualsListsReqURL(mURL, listUrlParams);

            this.getData(mURL, responseListener);
        }
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public OilCardResultBean parseData(String s) throws Exception {
        Gson gson = new Gson();
        OilCardResultBean entity = null;
        try {
            // A null or empty reply, or JSON that Gson cannot read, returns null; a parse
            // exception is only printed.
            if (!TextUtils.isEmpty(s)) {

                entity = gson.fromJson(s, OilCardResultBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
