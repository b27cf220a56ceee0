// Stand-in for the host framework's RemoteImageView: an ImageView that loads an image URL or local file off the main thread.
package com.calbedor.mainlib.business.ui.selectimg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RemoteImageView extends ImageView {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RemoteImageView");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String mUrl;
    private LoadImageStartListener mStartListener;
    private LoadImageCompletedListener mCompletedListener;
    private LoadImageFailListener mFailListener;

    public interface LoadImageStartListener {
        void onLoadStarted();
    }

    public interface LoadImageCompletedListener {
        void onLoadCompleted(Bitmap bitmap);
    }

    public interface LoadImageFailListener {
        void onLoadFail();
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadImageStartListener(LoadImageStartListener listener) {
        mStartListener = listener;
    }

    public void setLoadImageCompleted(LoadImageCompletedListener listener) {
        mCompletedListener = listener;
    }

    public void setLoadFailListener(LoadImageFailListener listener) {
        mFailListener = listener;
    }

    /**
     * http(s) 地址用 HttpURLConnection 下载，其余按本地文件路径（可带 file://）读取；
     * 成功后在主线程显示并回调 onLoadCompleted，失败回调 onLoadFail。只有最后一次设置的地址生效。
     */
    public void setImageUrl(final String url) {
        mUrl = url;
        if (mStartListener != null) {
            mStartListener.onLoadStarted();
        }
        if (TextUtils.isEmpty(url)) {
            if (mFailListener != null) {
                mFailListener.onLoadFail();
            }
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(mUrl)) {
                            return;
                        }
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                            if (mCompletedListener != null) {
                                mCompletedListener.onLoadCompleted(bitmap);
                            }
                        } else if (mFailListener != null) {
                            mFailListener.onLoadFail();
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring("file://".length()) : url);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
