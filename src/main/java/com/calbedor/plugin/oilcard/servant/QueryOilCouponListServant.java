/*
 * Loads one page of a user's oil coupons, filtered by the quota and status passed in, through a
 * GET request, and parses the reply by hand into an OilCouponListResultBean. getDataList stores
 * its filter arguments in fields, then sends the user id, device id, filters and paging values as
 * URL parameters. Unlike the card requests, it adds no timestamp or signature. parseData reads the
 * two counts, the load-more flag and the ticket array from the result object.
 */
package com.calbedor.plugin.oilcard.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.oilcard.bean.OilCouponListResultBean;
import com.calbedor.plugin.oilcard.bean.OilCouponTicketBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 油卡券信息列表
 */
public class QueryOilCouponListServant extends BaseServant<OilCouponListResultBean>{
	
	/**
	 * These three fields hold the arguments of the latest getDataList call. They are assigned
	 * before the user id check, so they change even when no request goes out.
	 */
	private String userId;
	private String ticketquota;
	private String ticketstatus;

	public void getDataList(String userId, ResponseListener<OilCouponListResultBean> listener,
			String ticketquota, int pageSize, int pageIndex, String ticketstatus) {
		this.userId = userId;
		this.ticketquota = ticketquota;
		this.ticketstatus = ticketstatus;
		if(TextUtils.isEmpty(userId))
			return;
		List<NameValuePair> mListParams = new LinkedList<NameValuePair>();
		mListParams.add(new BasicNameValuePair("a", "2"));
        mListParams.add(new BasicNameValuePair("pm", "2"));
        mListParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        mListParams.add(new BasicNameValuePair("userid", userId));
        mListParams.add(new BasicNameValuePair("device_id",  DeviceHelper.getIMEI()));
        mListParams.add(new BasicNameValuePair("servicetype","1"));
        mListParams.add(new BasicNameValuePair("ticketquota",ticketquota));
        mListParams.add(new BasicNameValuePair("ticketstatus",ticketstatus));
        // Paging values go out as decimal strings: pageSize 20 and pageIndex 1 become "20" and
        // "1".
        mListParams.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
        mListParams.add(new BasicNameValuePair("pageindex", String.valueOf(pageIndex)));

        String mURL = URLFormatter.getEqualsListsReqURL("https://platform.app.carsite.example/platform_v8.2.0/api/addoil/getcouponinfo", mListParams);
        getData(mURL, listener);
	}

	// GET
	public int getMethod() {
		return 0;
	}
	
	@Override
    public OilCouponListResultBean parseData(String content) throws Exception {
		// The bean is created first and returned in every case, never null. Empty content or a
		// missing result gives an empty bean, and an exception partway through returns it with
		// whatever was set before the failure.
		OilCouponListResultBean resultBean = new OilCouponListResultBean();
        try {
            if (!TextUtils.isEmpty(content)) {


                JSONObject res = new JSONObject(content);

                if(res.has("result")){

                        JSONObject result = res.optJSONObject("result");

                        // Each field is set only when its key is present, so absent keys leave the
                        // bean's defaults.
                        if(result.has("ticketavailablecount")){
                            resultBean.setTicketavailablecount(result.optInt("ticketavailablecount"));
                        }
                        if(result.has("ticketnotavailablecount")){
                            resultBean.setTicketnotavailablecount(result.optInt("ticketnotavailablecount"));
                        }
                        if(result.has("isloadmore")){
                            resultBean.setIsloadmore(result.optBoolean("isloadmore"));
                        }
                        if(result.has("tickets")){
                            JSONArray tickets = result.optJSONArray("tickets");

                            ArrayList<OilCouponTicketBean> ticketsList = new ArrayList<OilCouponTicketBean>();

                            // A ticket whose uniqueid is missing reads as 0 through optInt and is
                            // dropped along with real zeros. For example, ids 5, 0 and a missing
                            // one give a list holding only 5.
                            for(int i=0;i<tickets.length();i++){
                                // getJSONObject throws when an element is not an object, which
                                // ends parsing. Tickets gathered so far are then lost, because
                                // setTickets runs only after the loop.
                                JSONObject ticketObject = tickets.getJSONObject(i);
                                OilCouponTicketBean ticketBean = new OilCouponTicketBean();
                                ticketBean.setUniqueid(ticketObject.optInt("uniqueid"));
                                ticketBean.setTicketprice(ticketObject.optString("ticketprice"));
                                ticketBean.setTicketquota(ticketObject.optString("ticketquota"));
                                ticketBean.setTicketstarttime(ticketObject.optString("ticketstarttime"));
                                ticketBean.setTicketendtime(ticketObject.optString("ticketendtime"));
                                ticketBean.setTicketinfo(ticketObject.optString("ticketinfo"));
                                ticketBean.setTickettype(ticketObject.optString("tickettype"));
                                if(ticketBean.getUniqueid()!=0){
                                    ticketsList.add(ticketBean);
                                }
                            }
                            resultBean.setTickets(ticketsList);

                        }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
		return resultBean;
    }


}
