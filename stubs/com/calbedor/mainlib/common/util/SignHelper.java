// Stand-in for the host framework's request signer (the host's own keys are not here; this one uses its own).
package com.calbedor.mainlib.common.util;

import org.apache.http.NameValuePair;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 签名：参数按 name=value 排序后用 & 连接，前后各加一次 keyType 对应的密钥，取 MD5 的小写十六进制。
 */
public class SignHelper {

    public static String getInterfaceSign(List<NameValuePair> params, int keyType) {
        List<String> pairs = new ArrayList<String>();
        for (NameValuePair p : params) {
            pairs.add(p.getName() + "=" + p.getValue());
        }
        return sign(pairs, keyType);
    }

    public static String getInterfaceSign(Map<String, String> params, int keyType) {
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> p : params.entrySet()) {
            pairs.add(p.getKey() + "=" + p.getValue());
        }
        return sign(pairs, keyType);
    }

    private static String sign(List<String> pairs, int keyType) {
        Collections.sort(pairs);
        String key = "oilcard-stand-in-key-" + keyType;
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((key + String.join("&", pairs) + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
