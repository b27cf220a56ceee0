/*
 * Single static helper. Copying the parameters into a new TreeMap sorts the keys whatever map type
 * the caller passes, so the signature doesn't depend on insertion order.
 */
package com.calbedor.plugin.oilcard.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 油卡接口签名
 */
public class OilSignHelper {

    /**
     * 参数按 key 排序后拼成 k1=v1&k2=v2，末尾接上签名 key，取 MD5 的小写十六进制串。
     */
    public static String getPostSignature(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The key is appended right after the last value with no separator; for example, {b=2,
        // a=1} with key k hashes "a=1&b=2k".
        sb.append(key);
        StringBuilder hex = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex.toString();
    }
}
