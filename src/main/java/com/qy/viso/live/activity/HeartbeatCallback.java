/*
 * Handles the response to one room heartbeat post from HeartbeatTask: success casts the payload to
 * BooleanResponse and logs it, failure logs the error, and neither changes any room state.
 */
package com.qy.viso.live.activity;

import static com.qy.viso.live.activity.LiveRoomActivity.LOG_TAG;

import android.util.Log;

import com.qy.viso.common.net.JsonResponseHandler;

import io.agora.vlive.protocol.model.response.BooleanResponse;

class HeartbeatCallback extends JsonResponseHandler {
    private final HeartbeatTask heartbeatTask;
    HeartbeatCallback(HeartbeatTask task, Class<?> tClass, boolean needResult) {
        super(tClass, needResult);
        this.heartbeatTask = task;
    }

    public void onTickSuccess(BooleanResponse response) {
        Log.d(LOG_TAG, "xdf tick success");
    }

    @Override
    public void onFailure(Throwable error) {
        Log.d(LOG_TAG, "xdf tick failed", error);
    }

    @Override
    public void onSuccess(Object response) {
        // The cast relies on the handler being built with BooleanResponse.class, as HeartbeatTask
        // constructs it.
        onTickSuccess((BooleanResponse) response);
    }
}
