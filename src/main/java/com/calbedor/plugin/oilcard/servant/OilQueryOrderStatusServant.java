/*
 * Queries the state of one order by its number. getDataList puts client, user, device and
 * order-number parameters into a request URL through URLFormatter and calls getData. parseData
 * hands the reply to parseResult, which reads ordernum, orderstatename and paystate from the
 * result object. Unlike the other requests here, no timestamp or signature is added, and
 * isAntiHijackEnable returns false.
 */
package com.calbedor.plugin.oilcard.servant;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.oilcard.bean.OilQueryOrderStatusEntity;
import com.calbedor.plugin.oilcard.util.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OilQueryOrderStatusServant extends BaseServant<OilQueryOrderStatusEntity> {
    public static final String TAG = "OilQueryOrderStatusServant";

    public void getDataList(String ordernum,
            ResponseListener<OilQueryOrderStatusEntity> responseListener) {

        List<NameValuePair> listUrlParams = new LinkedList<NameValuePair>();
        listUrlParams.add(new BasicNameValuePair("a", "2"));
        listUrlParams.add(new BasicNameValuePair("pm", "2"));
        listUrlParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        // With no user signed in, userid is sent as "0".
        listUrlParams.add(new BasicNameValuePair("userid",
                UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()) : "0"));
        listUrlParams.add(new BasicNameValuePair("deviceid", UmsAnalytics.getDeviceID()));
        listUrlParams.add(new BasicNameValuePair("ordernum", ordernum));
        String mURL = UrlConstant.QUERY_ORDER_STATUS_URL;
        mURL = URLFormatter.getEqualsListsReqURL(mURL, listUrlParams);

        this.getData(mURL, responseListener);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override public boolean isAntiHijackEnable() {
        return false;
    }

    @Override public OilQueryOrderStatusEntity parseData(String data) throws Exception {
        return parseResult(data);
    }

    /**
     * Always returns a non-null entity, and each field is set only when its key is present. If
     * result is not an object, optJSONObject returns null and the has call throws; the catch
     * prints that exception, as it does for a body that fails to parse, and the entity comes back
     * with whatever was already set.
     */
    public OilQueryOrderStatusEntity parseResult(String data) {
        OilQueryOrderStatusEntity result = new OilQueryOrderStatusEntity();
        try {
            JSONObject root = new JSONObject(data);

            if (root.has("result")){
                JSONObject resultObj = root.optJSONObject("result");
                if (resultObj.has("ordernum")){
                    result.setOrdernum(resultObj.optString("ordernum"));
                }

                if (resultObj.has("orderstatename")){
                    result.setOrderstatename(resultObj.optString("orderstatename"));
                }

                if (resultObj.has("paystate")){
                    // optInt gives 0 when paystate cannot be read as a number.
                    result.setPaystate(resultObj.optInt("paystate"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
