/*
 * Sends a room heartbeat on each timer run. The run returns at once while the activity has no
 * roomId; otherwise it posts to the activity's handler, which skips the tick when there is no
 * network and else posts the auth parameters plus roomId to the tick endpoint, with
 * HeartbeatCallback receiving the reply.
 */
package com.qy.viso.live.activity;

import static com.qy.viso.live.activity.LiveRoomActivity.LOG_TAG;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;

import app.util.DeviceInfo;

import io.agora.vlive.protocol.model.response.BooleanResponse;

import java.util.Map;
import java.util.TimerTask;

import app.util.AppUtils;

class HeartbeatTask extends TimerTask {
    private final LiveRoomActivity roomActivity;
    HeartbeatTask(LiveRoomActivity activity) {
        this.roomActivity = activity;
    }
    @Override
    public void run() {
        Log.d(LOG_TAG, "xdf tick");
        // Without an entered room there is nothing to report, so no handler work is queued.
        if(null == roomActivity.roomId) {
            return;
        }
        // The connectivity check and request run from the activity's handler rather than on the
        // Timer's background thread.
        roomActivity.handler.post(() -> {
            // -1 means no network connection
            if(DeviceInfo.getNetworkType(roomActivity) == -1) {
                Log.d(LOG_TAG, "xdf tick skipped, network unavailable");
                return;
            }
            // The map returned by buildAuthParams is extended with roomId before being wrapped in
            // RequestParams.
            Map<String, String> params = AppUtils.buildAuthParams();
            params.put("roomId", roomActivity.roomId);
            HttpRestClient.post(ApiDomains.getApiUrl("/live/party/tick"),
                    new RequestParams(params),
                    new HeartbeatCallback(HeartbeatTask.this, BooleanResponse.class, false));
        });
    }
}
