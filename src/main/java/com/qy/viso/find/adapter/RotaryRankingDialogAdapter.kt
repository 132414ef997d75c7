/*
 * Binds one lottery-wheel record to each list row: Glide loads the avatar URL into a
 * ShapeableImageView, and the creation time, name and prize text fill three text views.
 */
package com.qy.viso.find.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.qy.viso.R
import com.qy.viso.live.bean.WheellotteryRecordListBean
import app.AppContext

/**
 * Rows are bound from WheellotteryRecordListBean.
 */
class RotaryRankingDialogAdapter : BaseQuickAdapter<WheellotteryRecordListBean, BaseViewHolder> {
    protected constructor() : super(R.layout.item_rotary_ranking) {}

    override fun convert(helper: BaseViewHolder, item: WheellotteryRecordListBean) {

        val imageView = helper.getView<ShapeableImageView>(R.id.iv_image)

        // Glide is given the application context, so this load is not tied to any activity's
        // lifecycle.
        Glide.with(AppContext.getContext()).load(item.headurl).into(imageView)
        helper.setText(R.id.tv_time,item.createTime)
        helper.setText(R.id.nick,item.name)
        helper.setText(R.id.content,item.luckyGood)
    }
}
