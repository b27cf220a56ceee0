/*
 * Fetches the basic information of one oil card by card number and phone number through a signed
 * GET request, and maps the JSON reply to an OilCardInfoBean with Gson. getDataList builds the
 * query parameters, adds a timestamp and a signature, and appends them to the endpoint URL before
 * calling getData. getDataChecker supplies a checker that passes a reply only when it carries both
 * returncode and message.
 */
package com.calbedor.plugin.oilcard.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.plugin.oilcard.bean.OilCardInfoBean;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加油卡基本信息
 */
public class QueryOilCardInfoServant extends BaseServant<OilCardInfoBean> {
	
	public void getDataList(String cardnum, String phone, ResponseListener<OilCardInfoBean> listener) {
		// Without both a card number and a phone number, nothing is sent and the listener is never
		// handed to getData.
		if(TextUtils.isEmpty(cardnum) || TextUtils.isEmpty(phone))
			return;
		List<NameValuePair> mListParams = new LinkedList<NameValuePair>();
		mListParams.add(new BasicNameValuePair("a", "2"));
        mListParams.add(new BasicNameValuePair("pm", "2"));
        mListParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        mListParams.add(new BasicNameValuePair("cardnum", cardnum));
        mListParams.add(new BasicNameValuePair("phonenum",phone));
        
        // Seconds on the device clock, replaced by the TimeStampHelper value when that parses as a
        // long.
        long timestamp = System.currentTimeMillis() / 1000;
        try{
        	timestamp = Long.parseLong(TimeStampHelper.getTimeStamp());
        }catch (Exception e){
        	e.printStackTrace();
        }
        
        mListParams.add(new BasicNameValuePair("_timestamp", timestamp + ""));
        // The signature is computed before _sign is appended, so it covers _timestamp and every
        // earlier parameter but not itself.
        String sign = SignHelper.getInterfaceSign(mListParams, 4);
        mListParams.add(new BasicNameValuePair("_sign", sign));
        String mURL = URLFormatter.getEqualsListsReqURL("https://platform.app.carsite.example/platform_v8.2.0/api/addoil/userdata", mListParams);
        getData(mURL, listener);

	}

	// GET
	public int getMethod() {
		return 0;
	}
	
	@Override
    public OilCardInfoBean parseData(String content) throws Exception {
        // Yields null for empty content or when Gson throws, since the exception is caught here.
        Gson gson = new Gson();
        OilCardInfoBean entity = null;
        try {
            if (!TextUtils.isEmpty(content)) {
            	entity = gson.fromJson(content, OilCardInfoBean.class);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return entity;
    }

	public boolean isAntiHijackEnable() {
		return false;
	}
	
	
	public IDataChecker getDataChecker() {
		return new IDataChecker() {
			
			@Override
			public CheckerResult checkData(String data) {
				CheckerResult result = null;
				try {
					// A reply passes only when both keys exist, and the pass flag is true whatever
					// returncode holds. For example, returncode 5 with message "x" gives (true, 5,
					// "x").
					JSONObject jsonObject = new JSONObject(data);
					if (!jsonObject.has("returncode")) {
						result = new CheckerResult(false, -1, "data has no 'returncode' param!");
					} else {
						// getInt throws JSONException when returncode is neither a number nor a
						// numeric string, which the catch below turns into (false, -1, error
						// text).
						int returncode = jsonObject.getInt("returncode");
						if (!jsonObject.has("message")) {
							result = new CheckerResult(false, -1, "data has no 'message' param!");
						} else {
							String message = jsonObject.getString("message");
							result = new CheckerResult(true, returncode, message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					result = new CheckerResult(false, -1, e.getMessage());
				}
				return result;
			}
		};
	}
}
