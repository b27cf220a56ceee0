/*
 * Builds a signed POST request for area price data for the current province and city, and turns
 * the JSON reply into an AreasPriceBean with Gson. getRequestParams starts the request through
 * getData. getPostParams assembles the form fields, stamps them with a time from TimeStampHelper
 * when one is readable, and signs them. getHeaders adds two fixed headers on top of whatever the
 * base class returns.
 */
package com.calbedor.plugin.oilcard.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.oilcard.bean.AreasPriceBean;
import com.calbedor.plugin.oilcard.util.OilSignHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 根据当前省市请求区域价格信息
 */
public class QueryAreasPriceServant extends BaseServant<AreasPriceBean>{

	public static final String TAG = "QueryAreasPriceServant";	
	
	public void getRequestParams(ResponseListener<AreasPriceBean> commonListener) {
		getData("https://platform.app.carsite.example/platform_v8.2.0/api/oilcard/getoilcard", commonListener);
	}

	// POST
	public int getMethod() {
		return 1;
	}
	
	public Map<String, String> getPostParams() {
        // TreeMap keeps its keys in ascending order, so whatever the insertion order, the signer
        // iterates a, cid, pid, pm, timestamp, v.
        TreeMap<String, String> mParamsMap = new TreeMap<String, String>();
        mParamsMap.put("a", "2");
        mParamsMap.put("pm", "2");
        mParamsMap.put("v", AHClientConfig.getInstance().getAhClientVersion());
        mParamsMap.put("pid", LocationHelper.getInstance().getCurrentProvinceId());
        mParamsMap.put("cid", LocationHelper.getInstance().getCurrentProvinceId().equals("0") ? "0" : LocationHelper.getInstance().getCurrentCityId()); //默认未开通城市
        // Starts from device time in seconds. The TimeStampHelper value replaces it only when it
        // parses as a long, so a null or non-numeric stamp leaves the local time in place.
        long timestamp = System.currentTimeMillis() / 1000;
        try{
        	timestamp = Long.parseLong(TimeStampHelper.getTimeStamp());
        }catch (Exception e){
        	e.printStackTrace();
        }
        mParamsMap.put("timestamp", timestamp + "");
        // The signature is computed before sign is put into the map, so it covers the timestamp
        // and every other field but not itself.
        String sign = OilSignHelper.getPostSignature(mParamsMap, "SIGN_KEY_PLACEHOLDER");
        mParamsMap.put("sign", sign);
		return mParamsMap;
	}
	
	@Override
    public AreasPriceBean parseData(String content) throws Exception {
        
        // Returns null for empty content, and also when Gson throws, because the exception is
        // caught and only printed.
        Gson gson = new Gson();
        AreasPriceBean entity = null;
        try {
        	if(!TextUtils.isEmpty(content)){
            	entity = gson.fromJson(content, AreasPriceBean.class);
            }
        }catch (Exception e){
        	e.printStackTrace();
        }
		return entity;
    }
	
	@Override
	public Map<String, String> getHeaders() {
		// Starts from the base headers, or from a new map when there are none. It then overwrites
		// User-Agent and Connection, so these two values always take effect.
		Map<String, String> headers = super.getHeaders();
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		headers.put("User-Agent", NetConstant.USER_AGENT);
		headers.put("Connection", "close");
		return headers;
	}
	
	public boolean isAntiHijackEnable() {
		return false;
	}
}
