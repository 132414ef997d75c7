// Stand-in for the NetEase IM SDK (not served): a request that has already completed; setting the
// callback delivers the outcome.
package com.netease.nimlib;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

final class DoneFuture<T> implements InvocationFuture<T> {
    private final T result;
    private final int code;

    private DoneFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    static <T> DoneFuture<T> success(T result) {
        return new DoneFuture<>(result, ResponseCode.RES_SUCCESS);
    }

    static <T> DoneFuture<T> failed(int code) {
        return new DoneFuture<>(null, code);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (code == ResponseCode.RES_SUCCESS) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }
}
