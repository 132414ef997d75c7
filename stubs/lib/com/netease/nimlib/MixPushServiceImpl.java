// Stand-in for the NetEase IM SDK (not served): reads the data extras of an opened FCM notification.
package com.netease.nimlib;

import android.content.Intent;
import android.os.Bundle;

import com.netease.nimlib.sdk.mixpush.MixPushService;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPushServiceImpl implements MixPushService {

    @Override
    public boolean isFCMIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras != null && extras.containsKey("google.message_id");
    }

    @Override
    public String parseFCMPayload(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        JSONObject payload = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                payload.put(key, JSONObject.wrap(extras.get(key)));
            }
        } catch (JSONException e) {
            return null;
        }
        return payload.toString();
    }
}
