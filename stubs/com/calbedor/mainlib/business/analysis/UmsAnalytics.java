// Stand-in for the host's analytics service: events are recorded in a list, nothing is sent.
package com.calbedor.mainlib.business.analysis;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UmsAnalytics {
    /** 记下的事件，每条形如 "事件名 参数"（页面统计为 "pv_begin 标签 参数" / "pv_end 标签"） */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static String getDeviceID() {
        return DeviceHelper.getIMEI();
    }

    /** 未登录为 0 */
    public static int getUserId() {
        User user = UserHelper.getUser();
        return user == null ? 0 : user.getUserId();
    }

    public static void postEventWithParams(String event, UmsParams params) {
        EVENTS.add(event + " " + params);
    }

    public static void postEventWithSuccessParams(String event, UmsParams params) {
        EVENTS.add(event + " success " + params);
    }

    public static void pvBegin(String label, UmsParams params) {
        EVENTS.add("pv_begin " + label + " " + params);
    }

    public static void pvEnd(String label) {
        EVENTS.add("pv_end " + label);
    }
}
