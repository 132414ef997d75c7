/*
 * Handles the reply to SecretSpaceActivity's space-data request. A result of 1 that carries data
 * is stored on the activity and bound to its views. A failure schedules a RetryRunnable on the
 * activity's handler, which bumps the shared retry count and calls loadSpaceData again with the
 * same uid.
 */
package com.qy.viso.base.activity;

import com.netease.nim.uikit.bean.SweetDataResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.TypedJsonResponseHandler;

class SweetDataCallback extends TypedJsonResponseHandler {
    final SecretSpaceActivity activity;
    final String uid;

    SweetDataCallback(SecretSpaceActivity activity, Class responseImpl, String uid) {
        super(responseImpl);
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public void onFailure(Throwable throwable) {
        // retry up to three times, two seconds apart
        if (activity.retryCount < 3) {

            if (activity.handler != null) {
                activity.handler.postDelayed(new RetryRunnable(this), 2000);
            }
        }
    }

    @Override
    public void onSuccess(HttpBaseResponse responseData) {
        // Any other result, or a result of 1 without data, leaves the screen as it was.
        if (responseData.getResult() == 1) {
            SweetDataResponse response = (SweetDataResponse) responseData;
            if (response.getData() != null) {
                activity.sweetData = response.getData();
                activity.bindData();
            }
        }
    }
}
