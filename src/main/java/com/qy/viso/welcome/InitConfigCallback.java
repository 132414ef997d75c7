/*
 * Handles the init-config response for a logged-in user. A successful result stores the config,
 * and a present ad config starts an ad image load alongside the timed jump. A success without data
 * or without an ad jumps straight on. A failure, or any result other than 1, moves on through the
 * delayed jumpRunnable.
 */
package com.qy.viso.welcome;

import login.LoginManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qy.viso.R;
import com.qy.viso.common.bean.http.pay.PayProportionResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import app.util.AppUtils;
import app.util.StoragePaths;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.AppContext;

class InitConfigCallback extends TypedJsonResponseHandler {
    final WelcomeActivity activity;

    InitConfigCallback(WelcomeActivity welcomeActivity, Class cls) {
        super(cls);
        activity = welcomeActivity;
    }

    @Override
    public void onFailure(Throwable throwable) {
        // The network failure still leads onward after delayMillis, so the splash never stalls.
        activity.handler.postDelayed(activity.jumpRunnable, activity.delayMillis);
        AppUtils.showToast(R.string.fail_to_net);
    }

    @Override
    public void onSuccess(HttpBaseResponse response) {
        if (response.getResult() == 1) {
            PayProportionResponse proportionResponse = (PayProportionResponse) response;
            if (proportionResponse.getData() != null) {
                // The mission tick seconds value is kept in the static StoragePaths.mode before
                // the whole config is saved.
                StoragePaths.mode = proportionResponse.getData().getMissionTickSecond();
                LoginManager.getInstance().saveConfig(proportionResponse.getData());

                if (proportionResponse.getData().getAdx() != null) {
                    Glide.with(AppContext.getContext())
                            .load(proportionResponse.getData().getAdx().getImg())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(new AdImageTarget(this, proportionResponse));

                    // The timed jump runs in parallel with the image load. If the image never
                    // arrives, the splash still leaves after delayMillis unless a click cancels
                    // the timer first.
                    activity.handler.postDelayed(activity.jumpRunnable, activity.delayMillis);
                    // Returning here skips the immediate jump below, so the ad gets its time on
                    // screen.
                    return;
                }
            }
            // Reached on success with no data or no ad config. It jumps at once with no delay and
            // no ad target.
            activity.jumpToNext(null, null);
        } else {
            // A result other than 1 shows the server message and moves on after the usual delay.
            activity.handler.postDelayed(activity.jumpRunnable, activity.delayMillis);
            AppUtils.showMessage(response.getMsg());
        }
    }
}
