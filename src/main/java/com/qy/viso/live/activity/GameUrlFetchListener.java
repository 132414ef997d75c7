/*
 * Receives the result of a game URL lookup for one GameInfo and loads a URL in the activity on the
 * UI thread: the fetched URL on success, or that GameInfo's own url on failure.
 */
package com.qy.viso.live.activity;

import com.qy.viso.common.bean.GameInfo;

import app.util.GameUtil;

class GameUrlFetchListener implements GameUtil.GameUrlCallback {
    private final LiveRoomActivity roomActivity;
    private final GameInfo info;

    GameUrlFetchListener(LiveRoomActivity activity, GameInfo info) {
        this.roomActivity = activity;
        this.info = info;
    }

    @Override
    public void onGameUrlFailed() {
        roomActivity.runOnUiThread(() -> {
            roomActivity.loadGameWithUrl(this.info.url);
        });
    }

    @Override
    public void onGameUrlFetched(String url) {
        roomActivity.runOnUiThread(() -> {
            roomActivity.loadGameWithUrl(url);
        });
    }
}
