/*
 * Submits a fuel-card application order. getRequestParams copies the applicant's name, phone,
 * address, city, province, card type, ID-image strings and price into fields and starts the
 * request. getPostParams then adds client, user and device details, a timestamp and an
 * OilSignHelper signature to those fields. getHeaders adds User-Agent and Connection headers. The
 * data checker reports a failure unless the reply has both returncode and message, and parseData
 * maps the reply to a CreateOrderResponseBean with Gson.
 */
package com.calbedor.plugin.oilcard.servant;

import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.Base64;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.plugin.oilcard.bean.CreateOrderResponseBean;
import com.calbedor.plugin.oilcard.util.OilSignHelper;
import com.calbedor.plugin.oilcard.util.UrlConstant;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderServant extends BaseServant<CreateOrderResponseBean>{

    private String applyname;

    private String phone ;

    private String address ;

    private String cityname ;

    private String provincename ;

    private int handle_province_id ;

    private int oil_card_type ;

    private String idpostiveimg ;

    private String idnegativeimg ;

    private String handle_price ;

    private static final String TAG = "CreateOrderServant";

    /**
     * Every value is held in a field because getPostParams reads them only after getData has been
     * called; calling this again on the same instance replaces them all.
     */
    public void getRequestParams(String applyname, String phone, String address,
            String cityname, String provincename, int handle_province_id,
            int oil_card_type, String idpostiveimg, String idnegativeimg, String handle_price,
            ResponseListener<CreateOrderResponseBean> responseListener) {

        this.applyname = applyname;
        this.phone = phone;
        this.address = address;
        this.cityname = cityname;
        this.provincename = provincename;
        this.handle_province_id = handle_province_id;
        this.oil_card_type = oil_card_type;
        this.idpostiveimg = idpostiveimg;
        this.idnegativeimg = idnegativeimg;
        this.handle_price = handle_price;

        String url = UrlConstant.CREATE_ORDER_URL;
        this.getData(url,responseListener);
    }

    @Override public int getMethod() {
        return 1;
    }

    @Override public Map<String, String> getPostParams() {
        // getUser() is dereferenced with no null check here, so a signed-in user is a precondition
        // for building the parameters.
        int userId = UserHelper.getUser().getUserId();
        String usertoken = UserHelper.getUser().getUserToken();

        // The TreeMap sorts keys, so the signature is computed over the parameters in key order
        // rather than in the order they are put.
        TreeMap<String, String> postparams = new TreeMap<String, String>();
        postparams.put("a", "2");
        postparams.put("pm", "2");
        postparams.put("v", AHClientConfig.getInstance().getAhClientVersion());
        postparams.put("auth", usertoken);
        postparams.put("userid", String.valueOf(userId));
        postparams.put("udid", DeviceHelper.getUniqueId(PluginContext.getInstance().getContext()));
        postparams.put("deviceid", DeviceHelper.getIMEI());

        postparams.put("applyname", applyname);
        postparams.put("phone", phone);
        postparams.put("address", address);
        postparams.put("cityname", cityname);
        postparams.put("provincename", provincename);
        // The two int fields go out as decimal strings, e.g. oil_card_type 2 becomes "2".
        postparams.put("handle_province_id", String.valueOf(handle_province_id));
        postparams.put("oil_card_type", String.valueOf(oil_card_type));
        postparams.put("idpostiveimg", idpostiveimg);
        postparams.put("idnegativeimg", idnegativeimg);
        postparams.put("handle_price", handle_price);

        // Device time in seconds is the fallback; TimeStampHelper's value replaces it whenever
        // that string parses as a long.
        long timeStamp = System.currentTimeMillis() / 1000;
        try {
            timeStamp = Long.parseLong(TimeStampHelper.getTimeStamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        postparams.put("_timestamp", timeStamp + "");

        // The signature covers every entry put so far, including _timestamp, and is computed with
        // the key string passed here. It is then stored under _sign, which is therefore not part
        // of the signed set.
        String sign = OilSignHelper.getPostSignature(postparams, "YOUR_SIGN_KEY");
        postparams.put("_sign", sign);
        return postparams;
    }

    /**
     * Reads the whole file at path and returns its bytes as a Base64 string; if the file is
     * missing or reading fails, the empty string is returned.
     */
    private String encodeImageFile(String path){
        String json = "";
        // The stream is closed when the block ends, whether encoding succeeds or fails.
        try (FileInputStream fin = new FileInputStream(path)) {
            // The array is sized from available(), the byte count the stream reports as readable
            // without blocking, which for a file is the whole of it.
            int buffersize = fin.available();
            byte[] buffer = new byte[buffersize];
            new DataInputStream(fin).readFully(buffer);

            byte[] base64Data = Base64.encode(buffer);
            json = new String(base64Data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * A null or empty reply, or JSON that Gson cannot read, returns null; a parse exception is
     * only printed.
     */
    @Override public CreateOrderResponseBean parseData(String s) throws ApiException {
        Gson gson = new Gson();
        CreateOrderResponseBean entity = null;
        try {
            if (!TextUtils.isEmpty(s)) {

                entity = gson.fromJson(s, CreateOrderResponseBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    @Override public Map<String, String> getHeaders() {
        // The parent's headers may be null, in which case a fresh map is made so the puts below
        // have somewhere to go. Entries the parent already had under the same keys are replaced.
        Map<String, String> headers = super.getHeaders();

        if (headers == null) {
            headers = new HashMap<>();
        }

        //头部增加几个自定义字段
        headers.put("User-Agent", NetConstant.USER_AGENT);
        headers.put("Connection", "close");

        return headers;
    }

    @Override public IDataChecker getDataChecker() {
        return new IDataChecker() {
            // Passes only a body that parses as a JSON object holding both returncode and message,
            // and the result carries those two values as read. Each missing key gives a failure
            // with code -1 and a text naming that key.
            @Override public CheckerResult checkData(String data) {
                CheckerResult checkerResult;
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (!jsonObject.has("returncode")) {
                        checkerResult = new CheckerResult(false, -1, "data has no 'returncode' param!");
                        return checkerResult;
                    }
                    // getInt throws JSONException when returncode is not numeric, e.g. "abc",
                    // which lands in the catch below with code -1.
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
