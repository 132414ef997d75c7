/*
 * Binds each GiftDialog.GiftReceiver into an item_gift_receiver row of the dialog's horizontal
 * receiver strip. Each row gets a circle image loaded from the talnevia field and a cover picked
 * by the selected flag.
 */
package com.netease.nim.uikit.popuwindow;

import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qy.viso.R;

import java.util.List;

import app.util.ImageLoader;

public class GiftReceiverAdapter extends BaseQuickAdapter<GiftDialog.GiftReceiver, BaseViewHolder> {
    private final static String TAG = "GiftReceiverAdapter";

    public GiftReceiverAdapter(@Nullable List<GiftDialog.GiftReceiver> data) {
        super(R.layout.item_gift_receiver, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GiftDialog.GiftReceiver item) {
        Log.d(TAG, "xdf item selected: " + item.selected);
        ImageView talnevia = helper.getView(R.id.talnevia_flag);
        ImageView cover = helper.getView(R.id.icon_cover);
        ImageLoader.loadCircleImage(talnevia, item.talnevia);
        cover.setImageResource(item.selected ? item.selectedCoverResId : item.normalCoverResId);
    }

    @Override
    public void setNewData(@Nullable List<GiftDialog.GiftReceiver> data) {
        // Only forwards to the base class. GiftDialog.setReceiverList passes the same list object
        // it keeps, so positions match on both sides.
        super.setNewData(data);
    }
}
