// Stand-in for the host framework's network layer: one request type, sent as real HTTP (HttpURLConnection).
package com.calbedor.mainlib.common.net;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * getData 在后台线程发请求（getMethod 0 = GET，1 = 表单 POST getPostParams），
 * 结果和失败都回到主线程，带上 setTag 的 tag；cancel 之后不再回调。
 */
public abstract class BaseServant<T> {
    /** 把两个 API 主机指到本机服务的设置：系统属性 oilcard.api，没有时用环境变量 OILCARD_API，值如 http://127.0.0.1:18080 */
    public static final String API_PROPERTY = "oilcard.api";
    public static final String API_ENV = "OILCARD_API";
    private static final String[] API_HOSTS = {"platform.app.example", "platform.app.carsite.example"};

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "BaseServant");
        t.setDaemon(true);
        return t;
    });

    private final AtomicInteger mGeneration = new AtomicInteger();
    private Object mTag;

    public int getMethod() {
        return 0;
    }

    public Map<String, String> getPostParams() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public IDataChecker getDataChecker() {
        return null;
    }

    /** 替身没有防劫持（HTTPDNS）线路，这个开关只供子类覆盖。 */
    public boolean isAntiHijackEnable() {
        return false;
    }

    public abstract T parseData(String data) throws Exception;

    public void setTag(Object tag) {
        mTag = tag;
    }

    /** 已发出的请求不再回调 */
    public void cancel() {
        mGeneration.incrementAndGet();
    }

    public void getData(String url, final ResponseListener<T> listener) {
        final String target = mapHost(url);
        final boolean post = getMethod() == 1;
        final byte[] body = post ? formEncode(getPostParams()).getBytes(StandardCharsets.UTF_8) : null;
        final Map<String, String> headers = getHeaders();
        final Object tag = mTag;
        final int generation = mGeneration.get();
        EXECUTOR.execute(() -> {
            long start = System.currentTimeMillis();
            AHError error = null;
            T result = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setRequestProperty("User-Agent", NetConstant.USER_AGENT);
                if (headers != null) {
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
                if (post) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    deliver(generation, () -> listener.onProgress(body.length, body.length, tag));
                }
                int status = conn.getResponseCode();
                if (status / 100 != 2) {
                    error = new AHError(status, "HTTP " + status, EErrorType.NET_SERVER_ERROR);
                } else {
                    String data;
                    try (InputStream in = conn.getInputStream()) {
                        data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    IDataChecker checker = getDataChecker();
                    CheckerResult check = checker == null ? null : checker.checkData(data);
                    if (check != null && !check.success) {
                        error = new AHError(check.code, check.message, EErrorType.NET_DATA_ERROR);
                    } else {
                        try {
                            result = parseData(data);
                        } catch (Exception e) {
                            error = new AHError(-1, String.valueOf(e), EErrorType.NET_DATA_ERROR);
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                error = new AHError(-1, String.valueOf(e), EErrorType.NET_NATIVE_TIMEOUT_ERROR);
            } catch (IOException e) {
                error = new AHError(-1, String.valueOf(e), EErrorType.NET_NATIVE_NETWORK_ERROR);
            } catch (RuntimeException e) {
                error = new AHError(-1, String.valueOf(e), EErrorType.NET_UNKNOWN_ERROR);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            AHNetConfigs.getInstance().log((post ? "POST " : "GET ") + target,
                    error == null ? "ok" : error.toString(), System.currentTimeMillis() - start);
            final AHError failure = error;
            final T data = result;
            deliver(generation, () -> {
                if (failure != null) {
                    listener.onFailure(failure, tag);
                } else {
                    listener.onReceiveData(data, EDataFrom.FromNet, tag);
                }
            });
        });
    }

    private void deliver(final int generation, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mGeneration.get() == generation) {
                callback.run();
            }
        });
    }

    /** 主机是两个 API 主机之一且有设置时，换成设置里的地址，路径和参数不变。 */
    static String mapHost(String url) {
        String base = System.getProperty(API_PROPERTY);
        if (base == null || base.isEmpty()) {
            base = System.getenv(API_ENV);
        }
        int hostStart = url.indexOf("://") + 3;
        if (base == null || base.isEmpty() || hostStart < 3) {
            return url;
        }
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd).replaceFirst(":\\d*$", "");
        if (!Arrays.asList(API_HOSTS).contains(host)) {
            return url;
        }
        return base.replaceFirst("/+$", "") + url.substring(hostEnd);
    }

    private static String formEncode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }
}
