// Stand-in for the NetEase IM SDK (not served): handle of an SDK request; the callback receives its
// outcome.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
