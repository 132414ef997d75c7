/*
 * Runnable that shows a webp gift effect through Fresco on one of the panel's two drawee views. It
 * keeps the gift id and both avatar URLs for the image listener and avatar loader it creates.
 */
package com.qy.viso.view.gift;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.qy.viso.common.utils.SoundPlayer;

import app.util.BigGiftUtils;

import app.AppContext;

class GiftEffectTask implements Runnable {
    final int giftId;
    final String fromTalnevia;
    final String toTalnevia;
    final BigGiftPanel panel;

    GiftEffectTask(BigGiftPanel panel, int giftId, String fromTalnevia, String toTalnevia) {
        this.panel = panel;
        this.giftId = giftId;
        this.fromTalnevia = fromTalnevia;
        this.toTalnevia = toTalnevia;
    }

    @Override
    public void run() {
        Uri uri = BigGiftUtils.getGiftUri(giftId, AppContext.getContext());
        // When there is no URI for the gift, posting clearEffectTask after 10 ms moves the queue
        // on.
        if (uri == null) {
            panel.postDelayed(panel.clearEffectTask, 10);
        } else {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setControllerListener(new GiftImageListener(this));
            AbstractDraweeController controller = builder.setUri(uri).build();
            // Ids 48 and 50 use the noble view and all others use the webp view. Ids 46 and 84
            // pick a sound, and 46 also loads the castle avatars.
            if (giftId == 48 || giftId == 50) {
                panel.nobleView.setController(controller);
            } else {
                panel.giftWebpView.setController(controller);
                if (giftId == 46) {
                    SoundPlayer.getInstance().setRingerType(SoundPlayer.RingerTypeEnum.CASTLE_MUSIC);
                    panel.post(new MatrixImageTask(this));
                } else if (giftId == 84) {
                    SoundPlayer.getInstance().setRingerType(SoundPlayer.RingerTypeEnum.SHOUHU_MUSIC);
                }
            }
        }
    }
}
