/*
 * Requests the oil card list of one user through a signed GET request and maps the JSON reply to
 * an OilCardListBean with Gson. getDataList builds the query from the user id and a timestamp,
 * signs the earlier parameters, and passes the finished URL to getData.
 */
package com.calbedor.plugin.oilcard.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.oilcard.bean.OilCardListBean;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 加油卡列表
 */
public class QueryOilCardListServant extends BaseServant<OilCardListBean>{
	
	private String userId;

	public void getDataList(String userId, ResponseListener<OilCardListBean> listener) {
		// Assigned before the empty check, so the field holds the latest id passed in even when no
		// request is sent.
		this.userId = userId;
		if(TextUtils.isEmpty(userId))
			return;
		List<NameValuePair> mListParams = new LinkedList<NameValuePair>();
		mListParams.add(new BasicNameValuePair("a", "2"));
        mListParams.add(new BasicNameValuePair("pm", "2"));
        mListParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        mListParams.add(new BasicNameValuePair("userid", userId));
        // Device seconds are the fallback. The TimeStampHelper value wins whenever it parses as a
        // long.
        long timestamp = System.currentTimeMillis() / 1000;
        try{
        	timestamp = Long.parseLong(TimeStampHelper.getTimeStamp());
        }catch (Exception e){
        	e.printStackTrace();
        }
        
        mListParams.add(new BasicNameValuePair("_timestamp", timestamp + ""));
        // Signed before _sign is added, so _timestamp is covered by the signature.
        String sign = SignHelper.getInterfaceSign(mListParams, 4);
        mListParams.add(new BasicNameValuePair("_sign", sign));
        String mURL = URLFormatter.getEqualsListsReqURL("https://platform.app.carsite.example/platform_v8.2.0/api/addoil/cardlist", mListParams);
        getData(mURL, listener);

	}

	// GET
	public int getMethod() {
		return 0;
	}
	
	@Override
    public OilCardListBean parseData(String content) throws Exception {
        // Returns null for empty content or on any parse exception.
        Gson gson = new Gson();
        OilCardListBean entity = null;
        try {
            if (!TextUtils.isEmpty(content)) {
            	entity = gson.fromJson(content, OilCardListBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return entity;
    }
}
