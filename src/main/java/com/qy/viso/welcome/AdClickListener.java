/*
 * Handles taps on the splash ad image. It cancels the timed jump, logs the ad's URI type and
 * parameter, and passes both to jumpToNext.
 */
package com.qy.viso.welcome;

import android.view.View;

import logging.Logger;

class AdClickListener implements View.OnClickListener {
    final AdImageTarget adTarget;

    AdClickListener(AdImageTarget adImageTarget) {
        this.adTarget = adImageTarget;
    }

    @Override
    public void onClick(View view) {
        // The pending runnable must be removed first, or the timer would call jumpToNext again
        // after this tap.
        adTarget.callback.activity.handler.removeCallbacks(adTarget.callback.activity.jumpRunnable);
        Logger.getInstance().log("adx", "getUri_type:" + adTarget.response.getData().getAdx().getUri_type()+",getUri_param:" + adTarget.response.getData().getAdx().getUri_param());
        adTarget.callback.activity.jumpToNext(adTarget.response.getData().getAdx().getUri_type(), adTarget.response.getData().getAdx().getUri_param());
    }
}
