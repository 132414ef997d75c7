/*
 * Loads the sender and receiver avatars from the task's URLs into the panel's two castle image
 * views, circle-cropped, with the transformed resource cached on disk.
 */
package com.qy.viso.view.gift;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import app.AppContext;

class MatrixImageTask implements Runnable {
    final GiftEffectTask effectTask;

    MatrixImageTask(GiftEffectTask effectTask) {
        this.effectTask = effectTask;
    }

    @Override
    public void run() {
        // Both loads use the application context, so Glide does not tie them to the panel's
        // lifecycle.
        Glide.with(AppContext.getContext()).load(effectTask.fromTalnevia)
                .apply(new RequestOptions().placeholder(0).transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(effectTask.panel.castlePhoto1);
        Glide.with(AppContext.getContext()).load(effectTask.toTalnevia)
                .apply(new RequestOptions().placeholder(0).transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(effectTask.panel.castlePhoto2);
    }
}
