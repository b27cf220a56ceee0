// Stand-in for the host framework's URL builder.
package com.calbedor.mainlib.common.util;

import org.apache.http.NameValuePair;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class URLFormatter {

    /** url?name=value&...，值按 UTF-8 做 URL 编码，null 记作空串 */
    public static String getEqualsListsReqURL(String url, List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (NameValuePair p : params) {
            sb.append(sep).append(URLEncoder.encode(p.getName(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), StandardCharsets.UTF_8));
            sep = '&';
        }
        return sb.toString();
    }
}
