package com.qy.viso.live.activity;

import java.util.TimerTask;

/**
 * 处理 PK 计时器相关事件
 */
class PkTimerTask extends TimerTask {
    /** 请求 ID */
    private final int        requestId;
    /** 房间 ID */
    private final String     roomId;
    /** 直播房间 Activity 实例 */
    private final LiveRoomActivity roomActivity;
    
    /**
     * 构造函数
     *
     * @param activity {@link LiveRoomActivity} 实例
     * @param requestId 请求 ID
     * @param roomId 房间 ID
     */
    PkTimerTask(LiveRoomActivity activity, int requestId, String roomId) {
        this.roomActivity = activity;
        this.requestId = requestId;
        this.roomId = roomId;
    }
    
    @Override
    public void run() {
        // TimerTask runs on the Timer's own thread, so every check and view update is posted to
        // the UI thread.
        roomActivity.runOnUiThread(() -> {
            // If this task's request ID and room ID are reported stale, only this task is cancelled
            // so it cannot tick again.
            if (roomActivity.isStaleRoomCallback(requestId, roomId, "pk_timer")) {
                // 房间无效，取消本任务
                cancel();
                // A closing room still releases its PK timer (and its thread), as before.
                if ((roomActivity.isFinishing() || roomActivity.isDestroyed()) && null != roomActivity.pkTimer) {
                    roomActivity.pkTimer.cancel();
                    roomActivity.pkTimer = null;
                }

                return;
            }

            // cameraPaused is read here as the PK-running flag (it is logged as isPK elsewhere).
            if (!roomActivity.cameraPaused) {
                // PK 已结束，取消计时器
                if (null != roomActivity.pkTimer) {
                    roomActivity.pkTimer.cancel();
                    roomActivity.pkTimer = null;
                }
                return;
            }

            roomActivity.updatePkTimer();
            // The flag is checked again after updatePkTimer, so the layout is only updated while
            // it is still set.
            if (roomActivity.cameraPaused) {
                roomActivity.hostPkLayout.updatePkState(roomActivity.pkState2);
            }
        });
    }
}
