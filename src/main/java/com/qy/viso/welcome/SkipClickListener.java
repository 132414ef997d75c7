/*
 * Skip button handler. It cancels the pending timed jump and opens the default main screen with no
 * ad destination.
 */
package com.qy.viso.welcome;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final AdImageTarget adTarget;

    SkipClickListener(AdImageTarget adImageTarget) {
        this.adTarget = adImageTarget;
    }

    @Override
    public void onClick(View view) {
        adTarget.callback.activity.handler.removeCallbacks(adTarget.callback.activity.jumpRunnable);
        adTarget.callback.activity.jumpToNext(null, null);
    }
}
