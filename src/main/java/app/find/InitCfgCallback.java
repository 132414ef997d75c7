/*
 * Handles the initCfg reply requested by InitCfgTask and turns it into the fragment's free-match
 * hint. It stores the coupon count in SessionPrefs and then, on the UI thread, shows the coupon
 * count, the mission cost, or nothing. A network failure or a missing activity resets
 * freeHintShown so the fragment can schedule the hint again.
 */
package app.find;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.qy.viso.R;
import com.qy.viso.common.bean.http.pay.PayProportionResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import prefs.SessionPrefs;

class InitCfgCallback extends TypedJsonResponseHandler {
    final InitCfgTask task;

    InitCfgCallback(InitCfgTask task, Class<PayProportionResponse> responseClass) {
        super(responseClass);
        this.task = task;
    }

    @Override
    public void onSuccess(HttpBaseResponse baseResponse) {
        // Only a result of 1 with both data and partyConf present is used. Any other reply leaves
        // freeHintShown set to true.
        if (baseResponse.getResult() == 1) {
            final com.qy.viso.common.bean.http.pay.PayProportionResponse response = (PayProportionResponse) baseResponse;
            if (response.getData() != null && response.getData().getPartyConf() != null) {
                final String videoCouponNum = response.getData().getVideoCouponNum();
                SessionPrefs.setVideoCouponNum(videoCouponNum);

                try {
                    Activity act = task.fragment.getActivity();
                    if (act == null) {
                        task.fragment.freeHintShown = false;
                        return;
                    }
                    // The views are changed on the UI thread. The attachment check runs again
                    // there because a new button config may have removed the match button after
                    // the request left.
                    act.runOnUiThread(() -> {
                        if (!task.fragment.isMatchButtonAttached()) {
                            return;
                        }
                        int num;
                        try {
                            // An empty count becomes 0, and text that is not a number also ends as
                            // 0. For example, "2" shows "<random_free> x 2", while "0" falls
                            // through to the mission cost and then to hiding.
                            num = Integer.parseInt(TextUtils.isEmpty(videoCouponNum) ? "0" : videoCouponNum);
                        } catch (NumberFormatException e) {
                            num = 0;
                        }
                        if (num > 0) {
                            task.fragment.freeText.setVisibility(View.VISIBLE);
                            task.fragment.freeText.setText(task.fragment.getString(R.string.random_free) + " x " + videoCouponNum);
                        } else if (!TextUtils.isEmpty(response.getData().getMissionCost())) {
                            task.fragment.freeText.setVisibility(View.VISIBLE);
                            task.fragment.freeText.setText(response.getData().getMissionCost());
                        } else {
                            task.fragment.freeText.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        task.fragment.freeHintShown = false;
    }
}
