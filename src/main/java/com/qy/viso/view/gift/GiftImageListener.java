/*
 * Fresco listener that starts a gift's animation once its final image is set. It then schedules
 * the panel's clearEffectTask after BigGiftUtils.getGiftPrice(giftId) milliseconds, and for id 46
 * it schedules the castle avatar fades.
 */
package com.qy.viso.view.gift;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import app.util.BigGiftUtils;

class GiftImageListener extends BaseControllerListener {
    final GiftEffectTask effectTask;

    GiftImageListener(GiftEffectTask effectTask) {
        this.effectTask = effectTask;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        onImageSet(id, (ImageInfo) imageInfo, animatable);
    }

    public void onImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        // A null animatable schedules nothing, so the queue does not move on from here.
        if (animatable != null) {
            animatable.start();
            effectTask.panel.postDelayed(effectTask.panel.clearEffectTask,
                    BigGiftUtils.getGiftPrice(effectTask.giftId));
            if (effectTask.giftId == 46) {
                BigGiftPanel panel = effectTask.panel;
                panel.removeCallbacks(panel.showCastleTask);
                panel.removeCallbacks(panel.hideCastleTask);
                // Cancels earlier castle fades, then fades the avatars in at 7000 ms and out at
                // 12000 - 500 = 11500 ms.
                panel.postDelayed(panel.showCastleTask, 7000);
                panel.postDelayed(panel.hideCastleTask, 12000 - 500);
            }
        }
    }
}
