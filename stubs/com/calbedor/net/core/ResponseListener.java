// Stand-in for the host framework's network layer: the callbacks of one request.
package com.calbedor.net.core;

import com.calbedor.net.error.AHError;

/**
 * 请求回调，都在主线程调用。onFailure(AHError, tag) 默认转给 onFailure(int, tag)。
 */
public abstract class ResponseListener<T> {

    public abstract void onReceiveData(T result, EDataFrom from, Object tag);

    public void onFailure(AHError error, Object tag) {
        onFailure(error.errorCode, tag);
    }

    public void onFailure(int errorCode, Object tag) {
    }

    public void onProgress(double writtenBytes, double totalBytes, Object tag) {
    }
}
