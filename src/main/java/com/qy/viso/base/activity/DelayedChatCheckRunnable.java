/*
 * Runs one second after AvChatCheckListener shows success on the mission-apply screen. It opens
 * the call page from the listener's uid, callType, fromType and rtId together with the check data,
 * then finishes that screen.
 */
package com.qy.viso.base.activity;

import android.app.Activity;

import com.qy.viso.common.bean.http.ImCheckResponse;

import call.ui.AVChatLauncher;

class DelayedChatCheckRunnable implements Runnable {
    DelayedChatCheckRunnable(AvChatCheckListener listener, ImCheckResponse checkResponse, Activity fromActivity) {
        this.listener = listener;
        this.response = checkResponse;
        this.activity = fromActivity;
    }
    @Override
    public void run() {
        String uid = listener.uid;
        int type = listener.callType;
        AVChatLauncher.launchAVChatPage(uid, type,
                0, response.getData(), true, listener.fromType, listener.rtId);
        activity.finish();
    }
    final AvChatCheckListener listener;
    final ImCheckResponse response;
    final Activity activity;
}
