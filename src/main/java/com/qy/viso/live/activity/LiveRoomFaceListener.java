/*
 * Reacts to face-tracking results by starting a face countdown on the activity when the reported
 * state is zero or below, and hiding the countdown text otherwise.
 */
package com.qy.viso.live.activity;

import live.vicq.beauty.IFaceListener;

/**
 * 直播房间页面 人脸检测 处理类
 */
class LiveRoomFaceListener implements IFaceListener {
    final LiveRoomActivity activity;

    LiveRoomFaceListener(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTracking(final int state) {
        //返回人脸检测结果
        if ((System.currentTimeMillis() - activity.faceCheckTime) < 1000 || activity.lastFaceCount == state) {
            return;
        }

        // The new state is stored before posting to the UI thread, so a repeated value that
        // arrives before the post runs is already filtered out.
        activity.lastFaceCount = state;
        activity.runOnUiThread(()-> {
            if (state <= 0) {
                activity.startFaceCountdown();
            } else {
                activity.hideCountdownText();
            }
        });
    }
}
