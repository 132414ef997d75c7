/*
 * Glide target that receives the downloaded splash ad image. It shows the image, reveals the skip
 * button and wires both click listeners. Each listener holds this target to reach the activity and
 * the config response.
 */
package com.qy.viso.welcome;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.qy.viso.common.bean.http.pay.PayProportionResponse;

import com.bumptech.glide.request.transition.Transition;

class AdImageTarget extends SimpleTarget {
    final InitConfigCallback callback;
    final PayProportionResponse response;

    AdImageTarget(InitConfigCallback welcomeActivity, PayProportionResponse proportionResponse) {
        callback = welcomeActivity;
        response = proportionResponse;
    }

    public void showAdImage(Drawable drawable, Transition transitionInfo) {
        // A null drawable keeps the current splash image, but the skip button and both listeners
        // are still set up.
        if (drawable != null) {
            callback.activity.splashImage.setImageDrawable(drawable);
        }
        callback.activity.skipButton.setVisibility(View.VISIBLE);

        callback.activity.skipButton.setOnClickListener(new SkipClickListener(this));

        callback.activity.splashImage.setOnClickListener(new AdClickListener(this));
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The load request in InitConfigCallback is built from Glide's default Drawable request,
        // so the cast holds.
        Drawable bitmap = (Drawable) resource;
        showAdImage(bitmap, transition);
    }
}
