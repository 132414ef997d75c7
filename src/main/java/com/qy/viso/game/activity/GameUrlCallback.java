/*
 * Handles the server reply that supplies a game's URL for games marked isGetUrl == 1. Success with
 * result == 1 passes the URL to loadGameUrl on the UI thread, and a missing URL ends up closing
 * the game there; any other result, and any failure, closes the game instead.
 */
package com.qy.viso.game.activity;

import android.util.Log;

import com.qy.viso.common.bean.http.GameUrlResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.TypedJsonResponseHandler;

/**
 * 加载动态游戏 URL 回调。
 */
class GameUrlCallback extends TypedJsonResponseHandler {
    /**
     * A strong reference that lasts as long as the request is in flight; activityDestroyed is
     * checked before the activity is used.
     */
    final FullScreenGameListActivity activity;

    GameUrlCallback(FullScreenGameListActivity activity, Class responseClass) {
        super(responseClass);
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpBaseResponse response) {
        // Returns once the activity is destroyed and skips even the close, since its views are
        // being torn down.
        if (activity.activityDestroyed) {
            return;
        }

        if (response.getResult() == 1) {
            GameUrlResponse gameUrlResponse = (GameUrlResponse) response;
            // Missing data gives a null URL, which loadGameUrl treats as empty and turns into
            // closing the game.
            String gameUrl = gameUrlResponse.getData() != null ? gameUrlResponse.getData().getUrl() : null;
            activity.runOnUiThread(() -> activity.loadGameUrl(gameUrl));
            return;
        }

        // A result other than 1 means no URL is usable, so the game view goes back to the list.
        activity.closeGameAsync();
    }

    @Override
    public void onFailure(Throwable error) {
        // Guards against a null throwable so that logging cannot throw.
        String errorMessage = error != null ? error.getMessage() : "unknown";
        Log.e(FullScreenGameListActivity.TAG, "获取动态游戏URL失败: " + errorMessage);
        activity.closeGameAsync();
    }
}
