/*
 * Binds MassBean.DataDTO items in a BaseQuickAdapter list and switches each row between text,
 * voice and image layouts by the item's type string. A non-empty aniType marks a row as playing:
 * its voice background animation starts, along with a six-second countdown that rewrites the
 * item_mass_type text each second. That timer is stored in the ImageView's tag. When the row is
 * bound again without aniType, the animation stops and the tagged timer is cancelled.
 */
package com.qy.viso.settings.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qy.viso.R;
import com.qy.viso.common.bean.MassBean;

import java.util.List;

public class MassListAdapter extends BaseQuickAdapter<MassBean.DataDTO, BaseViewHolder> {
    /**
     * Overwritten on every convert call, so it refers only to the latest row's timer; each row
     * finds its own timer through the view tag instead.
     */
    private CountDownTimer countDownTimer;

    public MassListAdapter(int layoutResId, List<MassBean.DataDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MassBean.DataDTO item) {
        // A type string other than "1", "2" or "3" keeps this empty label and leaves the three
        // layouts' visibility as the recycled row had it.
        String type = "";
        if ("1".equals(item.getType())) {
            type = item.getTmp();
            helper.setGone(R.id.voice_bg, false).setGone(R.id.mass_image_layout, false).setGone(R.id.mass_voice_layout, true);
        } else if ("3".equals(item.getType())) {
            // The voice label carries the row's layout position, so position 2 gives the voice
            // string followed by "2".
            type = mContext.getResources().getString(R.string.msg_type_voice) + helper.getLayoutPosition();
            helper.setGone(R.id.mass_image_layout, false).setGone(R.id.voice_bg, true).setGone(R.id.mass_voice_layout, true);
        } else if ("2".equals(item.getType())) {//图片
            type = mContext.getResources().getString(R.string.msg_type_img);
            helper.setGone(R.id.voice_bg, false).setGone(R.id.mass_image_layout, true).setGone(R.id.mass_voice_layout, false);
            ImageView imageView = helper.getView(R.id.mass_image);
            Glide.with(mContext)
                    .load(item.getTmp())
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imageView);
        }
        ImageView sImageView = helper.getView(R.id.voice_bg);
        // Requires voice_bg's background to be an AnimationDrawable; anything else makes this cast
        // throw ClassCastException.
        AnimationDrawable sDrawable = (AnimationDrawable) sImageView.getBackground();
        // A new timer is built on every bind but is started only when aniType is set.
        countDownTimer = new CountDownTimer(6 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4500 ms left shows "4s".
                helper.setText(R.id.item_mass_type, (millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                helper.setText(R.id.item_mass_type, "6s");
            }
        };

        if (!TextUtils.isEmpty(item.getAniType())) {
            if (!sDrawable.isRunning()) {
                Log.i("massvoice", "开始动画" + helper.getLayoutPosition());
                sDrawable.start();
            }
            if (countDownTimer != null) {
                Log.i("massvoice", "开始计时" + helper.getLayoutPosition());
                countDownTimer.start();
                // Keeping the timer in the view's tag lets a later bind of this recycled view
                // cancel it, even after the field points to another timer.
                sImageView.setTag(R.id.voice_bg, countDownTimer);
            }
        } else {
            if (sDrawable.isRunning()) {
                Log.i("massvoice", "结束动画" + helper.getLayoutPosition());
                sDrawable.stop();
            }
            // instanceof is false for a null tag, so a view that never ran a timer skips the
            // cancel.
            if (sImageView.getTag(R.id.voice_bg) instanceof CountDownTimer) {
                Log.i("massvoice", "结束计时" + helper.getLayoutPosition());
                ((CountDownTimer) sImageView.getTag(R.id.voice_bg)).cancel();
                sImageView.setTag(R.id.voice_bg, null);
            }
        }

        // Clicks on the two delete views go to the adapter's child click listener. The type label
        // set here is what a started timer's ticks later overwrite.
        helper.addOnClickListener(R.id.del_mass)
                .addOnClickListener(R.id.image_delete)
                .setText(R.id.item_mass_type, type)
                .setText(R.id.item_mass_audit, item.getAudit())
                .setText(R.id.item_mass_audit2, item.getAudit());
    }


}
