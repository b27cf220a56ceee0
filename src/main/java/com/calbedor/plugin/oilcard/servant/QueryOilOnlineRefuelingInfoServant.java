/*
 * Loads the online refuelling home page data through a signed GET request: banners, the default
 * card, products with their coupon information, and several page strings. The reply is parsed by
 * hand into an OilOnlineRefuelingPageBean. getDataList needs only the listener, taking the user id
 * from UserHelper and the city from LocationHelper. parseData reads the sections of the result
 * object in a fixed order inside one try block, so a failure in one section leaves later sections
 * unset while earlier ones keep their values.
 */
package com.calbedor.plugin.oilcard.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.oilcard.bean.BannerEntity;
import com.calbedor.plugin.oilcard.bean.OilCardBean;
import com.calbedor.plugin.oilcard.bean.OilCouponTicketBean;
import com.calbedor.plugin.oilcard.bean.OilOnlineRefuelingPageBean;
import com.calbedor.plugin.oilcard.bean.OilSellProductBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页在线充值信息
 */
public class QueryOilOnlineRefuelingInfoServant extends BaseServant<OilOnlineRefuelingPageBean>{

	public void getDataList(ResponseListener<OilOnlineRefuelingPageBean> listener) {
		
		List<NameValuePair> mListParams = new LinkedList<NameValuePair>();
		mListParams.add(new BasicNameValuePair("a", "2"));
        mListParams.add(new BasicNameValuePair("pm", "2"));
        mListParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        // Sends "0" as userid when UserHelper returns no user, so the request is still made.
        mListParams.add(new BasicNameValuePair("userid", UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()) : "0"));
        // When the current province id is "0", cid is also "0"; otherwise the current city id is
        // sent. getCurrentProvinceId must not return null here, because equals is called on it.
        mListParams.add(new BasicNameValuePair("cid", LocationHelper.getInstance().getCurrentProvinceId().equals("0") ? "0" : LocationHelper.getInstance().getCurrentCityId()));
        // Device seconds are the fallback, replaced by the TimeStampHelper value when that parses
        // as a long.
        long timestamp = System.currentTimeMillis() / 1000;
        try{
        	timestamp = Long.parseLong(TimeStampHelper.getTimeStamp());
        }catch (Exception e){
        	e.printStackTrace();
        }
        mListParams.add(new BasicNameValuePair("_timestamp", timestamp + ""));
        // The signature covers userid, cid and _timestamp, because it is computed before _sign is
        // added.
        String sign = SignHelper.getInterfaceSign(mListParams, 4);
        mListParams.add(new BasicNameValuePair("_sign", sign));
        String mURL = URLFormatter.getEqualsListsReqURL("https://platform.app.carsite.example/platform_v8.2.0/api/addoil/getlist", mListParams);
        getData(mURL, listener);

	}

	// GET
	public int getMethod() {
		return 0;
	}

	
	@Override
    public OilOnlineRefuelingPageBean parseData(String content) throws Exception {
		// Always returned and never null. An exception partway through returns the sections filled
		// up to that point.
		OilOnlineRefuelingPageBean item = new OilOnlineRefuelingPageBean();
        try {
            if (!TextUtils.isEmpty(content)) {

            	  JSONObject res = new JSONObject(content);

                  if(res.has("result")){

                      JSONObject result = res.optJSONObject("result");

                      // Every element of bannerimg becomes a BannerEntity, even when imageurl,
                      // link or id is missing. Those setters are then skipped and the entity keeps
                      // its defaults.
                      if(result.has("bannerimg")){

                          ArrayList<BannerEntity> bannerEntityList = new ArrayList<BannerEntity>();

                          // optJSONArray gives null when bannerimg is not an array. arr.length()
                          // then throws, banners stay unset, and all later sections are skipped.
                          JSONArray arr = result.optJSONArray("bannerimg");

                          for(int i = 0;i< arr.length();i++){

                              JSONObject o = arr.getJSONObject(i);

                              BannerEntity bannerEntity = new BannerEntity();

                              if(o.has("imageurl")){
                                  bannerEntity.setBannerImgUrl(o.optString("imageurl"));
                              }
                              if(o.has("link")){
                                  bannerEntity.setUrl(o.optString("link"));
                              }
                              if(o.has("id")){
                                  bannerEntity.setId(o.optString("id"));
                              }

                              bannerEntityList.add(bannerEntity);
                          }
                          item.setmBannerEntityList(bannerEntityList);

                      }
                      if(result.has("defaultoilcard")){

                          // getJSONObject throws when defaultoilcard is not an object, for example
                          // a JSON null. That aborts the product and string sections as well.
                          JSONObject oilcard = result.getJSONObject("defaultoilcard");

                          OilCardBean defaultOilCard = new OilCardBean();

                          // The card fields use optString, so missing keys become empty strings,
                          // and a missing default_card becomes false.
                          defaultOilCard.setCardid(oilcard.optString("cardid"));
                          defaultOilCard.setCardnum(oilcard.optString("cardnum"));
                          defaultOilCard.setName(oilcard.optString("name"));
                          defaultOilCard.setPhonenum(oilcard.optString("phonenum"));
                          defaultOilCard.setUserid(oilcard.optString("userid"));
                          defaultOilCard.setCardtype(oilcard.optString("cardtype"));
                          defaultOilCard.setDefault_card(oilcard.optBoolean("default_card"));
                          defaultOilCard.setAddress(oilcard.optString("address"));

                          item.setmDefaultOilCard(defaultOilCard);
                      }
                      if(result.has("product")){

                          ArrayList<OilSellProductBean> oilSellProductBeanList = new ArrayList<OilSellProductBean>();

                          JSONArray productarr = result.optJSONArray("product");

                          for(int i = 0;i< productarr.length();i++){

                              JSONObject productItem = productarr.getJSONObject(i);

                              OilSellProductBean sellProductItem = new OilSellProductBean();

                              // Keys are matched case-sensitively, so SellPrice, ProductName and
                              // OriginalPrice must arrive capitalised exactly like this, while
                              // goods_code and type are lowercase.
                              sellProductItem.setSellPrice(productItem.optString("SellPrice"));
                              sellProductItem.setProductName(productItem.optString("ProductName"));
                              sellProductItem.setGoods_code(productItem.optString("goods_code"));
                              sellProductItem.setOriginalPrice(productItem.optString("OriginalPrice"));
                              sellProductItem.setType(productItem.optString("type"));

                              // Coupon info is attached only when couponInfo is present. Its two
                              // counts default to 0 through optInt when absent.
                              if(productItem.has("couponInfo")){

                                  JSONObject couponItem = productItem.getJSONObject("couponInfo");

                                  OilSellProductBean.couponInfoBean couponInfoBean = new OilSellProductBean.couponInfoBean();

                                  couponInfoBean.setTicketavailablecount(couponItem.optInt("ticketavailablecount"));
                                  couponInfoBean.setTicketnotavailablecount(couponItem.optInt("ticketnotavailablecount"));

                                  if(couponItem.has("tickets")){

                                      JSONArray tickets = couponItem.getJSONArray("tickets");

                                      OilSellProductBean.ticketsListBean ticketlistBean = new OilSellProductBean.ticketsListBean();

                                      ArrayList<OilCouponTicketBean> ticketList = new ArrayList<OilCouponTicketBean>();

                                      // The ticket list is built and attached only for a non-empty
                                      // array, so an empty tickets array leaves couponInfoBean
                                      // without tickets. Unlike QueryOilCouponListServant, entries
                                      // with uniqueid 0 are kept here.
                                      if(tickets!=null&&tickets.length()>0){
                                      for(int j=0;j<tickets.length();j++){
                                          JSONObject ticketItemObject = tickets.getJSONObject(j);
                                          OilCouponTicketBean ticketItem = new OilCouponTicketBean();
                                          ticketItem.setUniqueid(ticketItemObject.optInt("uniqueid"));
                                          ticketItem.setTicketprice(ticketItemObject.optString("ticketprice"));
                                          ticketItem.setTicketquota(ticketItemObject.optString("ticketquota"));
                                          ticketItem.setTicketstarttime(ticketItemObject.optString("ticketstarttime"));
                                          ticketItem.setTicketendtime(ticketItemObject.optString("ticketendtime"));
                                          ticketItem.setTicketinfo(ticketItemObject.optString("ticketinfo"));
                                          ticketItem.setTickettype(ticketItemObject.optString("tickettype"));
                                          ticketList.add(ticketItem);
                                      }
                                      ticketlistBean.setTicketList(ticketList);
                                      couponInfoBean.setTickets(ticketlistBean);
                                      }
                                  }

                                  sellProductItem.setCouponInfo(couponInfoBean);

                              }

                              // Products are appended in array order, each after its coupon info
                              // has been filled.
                              oilSellProductBeanList.add(sellProductItem);
                          }

                          item.setmOilSellProductList(oilSellProductBeanList);

                      }

                      // These four strings are read last, so any exception in the banner, card or
                      // product sections leaves all of them unset.
                      if(result.has("serviceagreementurl")){
                          item.setServiceagreementurl(result.optString("serviceagreementurl"));
                      }
                      if(result.has("consumerhotline")){
                          item.setConsumerhotline(result.optString("consumerhotline"));
                      }
                      if(result.has("defaultprice")){
                          item.setDefaultprice(result.optString("defaultprice"));
                      }
                      if(result.has("orderurl")){
                          item.setOrderurl(result.optString("orderurl"));
                      }
                  }

            }
        } catch(Exception e) {
        	e.printStackTrace();
        }
        return item;
    }


}
