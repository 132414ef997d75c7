/*
 * Handles the server's answer to the receive-side check of a call invite. On result 1 with data,
 * it either shows success on the mission-apply screen and opens the call page one second later
 * through DelayedChatCheckRunnable, or opens the call page at once. Result -5 opens the call page
 * with its boolean argument false, -10011 is ignored, and any other result shows the server
 * message. BaseActivity.checkAvChatReceive builds one per invite and hands it to RechargeHelper.
 */
package com.qy.viso.base.activity;

import android.app.Activity;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.mission.activity.MissionApplyActivity;

import call.ui.AVChatLauncher;
import app.AppContext;
import logging.Logger;
import app.util.ThreadUtils;
import lifecycle.ActivityTracker;
import app.util.AppUtils;

class AvChatCheckListener implements RechargeHelper.RechargeResultListener {
    /**
     * type is stored as callType; checkAvChatReceive passes the invite's type minus 2, so an
     * invite type of 4 arrives here as 2.
     */
    AvChatCheckListener(String tappface, String fromType, String uid, int type, String rtId) {
        this.tappface = tappface;
        this.fromType = fromType;
        this.uid = uid;
        this.callType = type;
        this.rtId = rtId;
    }
    @Override
    public void result(HttpBaseResponse res) {
        if (res != null) {
            // The channel name is set from tappface before the result code is read, so it is
            // updated even when the check fails.
            AgoraAVChatManager.getInstance().setChannelName(tappface);
            ImCheckResponse checkResponse = (ImCheckResponse) res;
            if (checkResponse.getResult() == 1) {
                if (checkResponse.getData() != null) {
                    if (fromType != null && fromType.equals("yueliao")) {
                        try {
                            // A vibration failure is reported rather than thrown, so the call page
                            // still opens.
                            AppUtils.vibrate(AppContext.get(), 500L);
                        } catch (Exception e) {
                            Logger.getInstance().report(e);
                        }
                    }
                    Activity activity = ActivityTracker.getCurrentActivity();
                    // Classes are compared by their string form, so only exactly
                    // MissionApplyActivity takes the delayed path; a subclass goes to the
                    // immediate launch.
                    if (activity != null && activity.getClass().toString().equals(MissionApplyActivity.class.toString())) {
                        MissionApplyActivity fromActivity = (MissionApplyActivity) activity;
                        fromActivity.showSuccess(uid, tappface);

                        // The runnable reads uid, callType, fromType and rtId back from this
                        // listener when it fires a second later, which is why those fields stay
                        // final.
                        DelayedChatCheckRunnable mTasks = new DelayedChatCheckRunnable(this, checkResponse, fromActivity);
                        ThreadUtils.postDelayed(mTasks, 1000L);
                    } else {
                        AVChatLauncher.launchAVChatPage(uid, callType, 0, checkResponse.getData(), true, fromType, rtId);
                    }
                }
            } else {
                if (checkResponse.getResult() == -5) {
                    AVChatLauncher.launchAVChatPage(uid, callType, 0, checkResponse.getData(), false, fromType, rtId);
                } else if (checkResponse.getResult() != -10011) {
                    AppUtils.showMessage(res.getMsg());
                }
            }
        }
    }
    /**
     * These values come from the pushed invite and are only read, here and by
     * DelayedChatCheckRunnable.
     */
    final String tappface;
    final String fromType;
    final String uid;
    final int callType;
    final String rtId;
}
