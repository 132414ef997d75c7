// Stand-in for Agora RTM 1.x (io.agora.rtm:rtm-sdk, not served): the outcome of an asynchronous
// call.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(ErrorInfo errorInfo);
}
