/*
 * Creates an online refuelling order for a fuel card and product, optionally using a coupon.
 * getDataList gathers user, device, card, price, goods and coupon parameters plus a timestamp into
 * a list, signs it with SignHelper, turns it into a URL and calls getData. The data checker fails
 * the reply unless it has returncode and message. parseData then fills an
 * OilRefuelingOrderResultBean from returncode and message and from the order number and pay-page
 * URL inside result.
 */
package com.calbedor.plugin.oilcard.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.plugin.oilcard.bean.OilCardBean;
import com.calbedor.plugin.oilcard.bean.OilCouponTicketBean;
import com.calbedor.plugin.oilcard.bean.OilRefuelingOrderResultBean;
import com.calbedor.plugin.oilcard.bean.OilSellProductBean;
import com.calbedor.plugin.oilcard.util.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineRefuelingOrderServant extends BaseServant<OilRefuelingOrderResultBean> {

    /**
     * 加油
     */
    public void getDataList(OilCardBean defaultOilCard, OilSellProductBean sellProduct,
            OilCouponTicketBean selectedticket,
            ResponseListener<OilRefuelingOrderResultBean> responseListener) {

        List<NameValuePair> listUrlParams = new LinkedList<NameValuePair>();
        listUrlParams.add(new BasicNameValuePair("a", "2"));
        listUrlParams.add(new BasicNameValuePair("pm", "2"));
        listUrlParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        // With no user signed in, userid is sent as "0".
        listUrlParams.add(new BasicNameValuePair("userid",
                UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()) : "0"));
        listUrlParams.add(new BasicNameValuePair("deviceid", UmsAnalytics.getDeviceID()));
        listUrlParams.add(new BasicNameValuePair("cardnum", defaultOilCard.getCardnum()));
        listUrlParams.add(new BasicNameValuePair("phonenum", defaultOilCard.getPhonenum()));
        listUrlParams.add(new BasicNameValuePair("name", defaultOilCard.getName()));
        listUrlParams.add(new BasicNameValuePair("address", defaultOilCard.getAddress()));
        listUrlParams.add(new BasicNameValuePair("cardtype", defaultOilCard.getCardtype()));
        // realprice takes the selling price and price takes the original price, so the two keys
        // come from different getters.
        listUrlParams.add(new BasicNameValuePair("realprice", sellProduct.getSellPrice()));
        listUrlParams.add(new BasicNameValuePair("price", sellProduct.getOriginalPrice()));
        listUrlParams.add(new BasicNameValuePair("goodscode", sellProduct.getGoods_code()));
        listUrlParams.add(new BasicNameValuePair("goodname", sellProduct.getProductName()));

        //判断是否选择卡券优惠加油
        if (selectedticket != null && !TextUtils.isEmpty(String.valueOf(selectedticket.getUniqueid())) && selectedticket.getUniqueid() != 0) {
            listUrlParams.add(new BasicNameValuePair("uniqueid", String.valueOf(selectedticket.getUniqueid())));
        } else {
            listUrlParams.add(new BasicNameValuePair("uniqueid", "0"));
        }

        // Device time in seconds is the fallback; TimeStampHelper's value replaces it whenever
        // that string parses as a long.
        long timeStamp = System.currentTimeMillis() / 1000;
        try {
            timeStamp = Long.parseLong(TimeStampHelper.getTimeStamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        listUrlParams.add(new BasicNameValuePair("_timestamp", timeStamp + ""));

        // The signature covers the list in insertion order, coupon and timestamp included. _sign
        // is appended afterwards, so it is not part of the signed set.
        String signature = SignHelper.getInterfaceSign(listUrlParams, 4);
        listUrlParams.add(new BasicNameValuePair("_sign", signature));

        String mURL = UrlConstant.URL_OIL_REFUELING_CREATE_ORDER;
        // The full list, signature included, is passed to URLFormatter with the base URL, and the
        // returned string is the URL requested.
        mURL = URLFormatter.getEqualsListsReqURL(mURL, listUrlParams);

        this.getData(mURL, responseListener);
    }

    @Override public int getMethod() {
        return 0;
    }

    /**
     * Never returns null: an empty reply gives an entity with nothing set, and each field is set
     * only when its key is present.
     */
    @Override public OilRefuelingOrderResultBean parseData(String s) throws Exception {
        OilRefuelingOrderResultBean entity = new OilRefuelingOrderResultBean();
        try {
            if (!TextUtils.isEmpty(s)) {

                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.has("returncode")) {
                    // optInt gives 0 when returncode is present but cannot be read as a number.
                    int returncode = jsonObject.optInt("returncode");
                    entity.setReturncode(returncode);
                }
                if (jsonObject.has("message")) {
                    String message = jsonObject.optString("message");
                    entity.setMessage(message);
                }

                if (jsonObject.has("result")) {
                    // If result is not an object, optJSONObject returns null and the has call
                    // throws. The catch prints that exception and returns the entity with
                    // returncode and message already set.
                    JSONObject object = jsonObject.optJSONObject("result");
                    if (object.has("ordernum")) {
                        String ordernum = object.optString("ordernum");
                        entity.setOrdernum(ordernum);
                    }

                    if (object.has("paypageurl")) {
                        String paypageurl = object.optString("paypageurl");
                        entity.setPaypageurl(paypageurl);
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    @Override public IDataChecker getDataChecker() {
        return new IDataChecker() {
            // Passes only a body that parses as a JSON object holding both returncode and message.
            // Each missing key gives a failure with code -1 and a text naming that key.
            @Override public CheckerResult checkData(String data) {
                CheckerResult checkerResult;
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (!jsonObject.has("returncode")) {
                        checkerResult = new CheckerResult(false, -1, "data has no 'returncode' param!");
                        return checkerResult;
                    }
                    // getInt throws JSONException when returncode is not numeric, which lands in
                    // the catch below with code -1.
                    int returncode = jsonObject.getInt("returncode");

                    if (!jsonObject.has("message")) {
                        checkerResult = new CheckerResult(false, -1, "data has no 'message' param!");
                        return checkerResult;
                    }
                    String message = jsonObject.getString("message");
                    checkerResult = new CheckerResult(true, returncode, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkerResult = new CheckerResult(false, -1, e.getMessage());
                }
                return checkerResult;
            }
        };
    }
}
