/*
 * Handles the JSON reply to the follow request sent from LiveRoomTopView. A result of 1 hides that
 * view's follow button. A network failure shows the fail_to_net toast and leaves the button as it
 * was.
 */
package com.qy.viso.live.view;

import android.view.View;

import com.qy.viso.R;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.JsonResponseHandler;

import app.util.AppUtils;

class FollowCallback extends JsonResponseHandler<HttpBaseResponse> {
    final LiveRoomTopView liveRoomTopView;

    FollowCallback(LiveRoomTopView liveRoomTopView, Class<HttpBaseResponse> clazz) {
        super(clazz);
        this.liveRoomTopView = liveRoomTopView;
    }

    @Override
    public void onSuccess(HttpBaseResponse rsp) {
        if (rsp.getResult() == 1) {
            liveRoomTopView.followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        AppUtils.showToast(R.string.fail_to_net);
    }
}
