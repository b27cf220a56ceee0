// Stand-in for the host framework's request timestamp (here the local clock; the host would sync with its server).
package com.calbedor.mainlib.common.util;

public class TimeStampHelper {

    /** 当前时间，秒 */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
