/*
 * Sends a request to add a fuel card. getRequestParams stores the card number, holder name, phone
 * number and user id in fields, then starts the request through BaseServant.getData. getPostParams
 * later reads those fields to build the sorted, timestamped and signed parameter map, so the
 * fields must be set before getData runs. parseData turns the JSON reply into an
 * AddOilCardResultBean with Gson.
 */
package com.calbedor.plugin.oilcard.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.oilcard.bean.AddOilCardResultBean;
import com.calbedor.plugin.oilcard.util.UrlConstant;
import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

public class AddOilCardServant extends BaseServant<AddOilCardResultBean> {
    /**
     * Set only by getRequestParams; a second call on the same instance replaces the values the
     * next getPostParams sends.
     */
    private String cardnum, name, phonenum, userid;

    /**
     * 添加加油卡
     */
    public void getRequestParams(String cardnum, String name, String phonenum, String userid, ResponseListener<AddOilCardResultBean> responseListener) {
        this.cardnum = cardnum;
        this.name = name;
        this.phonenum = phonenum;
        this.userid = userid;
        String url = UrlConstant.URL_ADD_OILCARD;
        this.getData(url, responseListener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {

        // A TreeMap keeps keys in sorted order, so SignHelper sees the parameters in key order
        // whatever the order of the put calls.
        Map<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("v", AHClientConfig.getInstance().getAhClientVersion());
        paramMap.put("pm", "2");
        paramMap.put("a", "2");
        paramMap.put("cardnum", cardnum);
        paramMap.put("name", name);
        paramMap.put("phonenum",phonenum);
        paramMap.put("userid", userid);

        // Device time in seconds is the fallback, e.g. 12345678 ms gives 12345; it is replaced
        // whenever TimeStampHelper's string parses as a long.
        long timeStamp = System.currentTimeMillis() / 1000;
        try {
            timeStamp = Long.parseLong(TimeStampHelper.getTimeStamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramMap.put("_timestamp", timeStamp + "");

        // _sign is added after signing, so it is not part of the signed set.
        String signature = SignHelper.getInterfaceSign(paramMap,4);
        paramMap.put("_sign", signature);
        return paramMap;
    }

    @Override
    public AddOilCardResultBean parseData(String s) throws ApiException {
        Gson gson = new Gson();
        AddOilCardResultBean entity = null;
        try {
            // A null or empty reply, or JSON that Gson cannot read, returns null; a parse
            // exception is only printed.
            if (!TextUtils.isEmpty(s)) {

                entity = gson.fromJson(s, AddOilCardResultBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
