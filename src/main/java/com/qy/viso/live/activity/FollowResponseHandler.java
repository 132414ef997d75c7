/*
 * Handles the reply to a follow request sent from LiveEndActivity: a result of 1 hides that
 * activity's follow button, and a network failure shows a toast while leaving the button as it is.
 */
package com.qy.viso.live.activity;

import android.view.View;

import com.qy.viso.R;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.JsonResponseHandler;

import app.util.AppUtils;

class FollowResponseHandler extends JsonResponseHandler {

    final LiveEndActivity activity;

    FollowResponseHandler(LiveEndActivity liveEndActivity, Class class1) {
        super(class1);
        activity = liveEndActivity;
    }

    @Override
    public void onSuccess(Object obj) {
        onSuccess((HttpBaseResponse) obj);
    }

    public void onSuccess(HttpBaseResponse resp) {
        if (resp.getResult() == 1) {
            activity.followView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        AppUtils.showToast(R.string.fail_to_net);
    }
}
