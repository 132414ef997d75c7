/*
 * Binds one rank row from a RankV3RankBean: value, nickname, displayed rank number, avatar, level
 * icon and level number. The head frame and game tag come from the item's honour. A head frame URL
 * containing StoragePaths.IMAGE_SVGA plays in the SVGA view and hides the static frame; other URLs
 * load into the static frame with Glide. Each branch sets the visibility of both frame views,
 * because recycled rows keep what an earlier item set.
 */
package com.qy.viso.main.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.util.StoragePaths
import app.util.SvgaLoader
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.opensource.svgaplayer.SVGAImageView
import com.qy.viso.R
import com.qy.viso.main.bean.RankV3RankBean

class RankChildAdapter() : BaseQuickAdapter<RankV3RankBean, BaseViewHolder>(R.layout.fragment_rank_child_item) {
    override fun convert(helper: BaseViewHolder, item: RankV3RankBean) {
        helper.setText(R.id.tvValue, item.getValue())
        // The shown rank is the adapter position plus 3, so position 0 reads 4.
        helper.setText(R.id.textSiza, (helper.getAdapterPosition() + 3).toString())
        helper.setText(R.id.name, item.getNickname())


        /* 设置头像框 */
        val headframe = helper.getView<ImageView?>(R.id.headframe)
        val svg_fram = helper.getView<SVGAImageView?>(R.id.svg_fram)
        // Without honour both frame views are hidden, and the game tag view's visibility is left
        // as it was.
        if (item.getHonour() != null) {
            val gameTagImageView = helper.getView<ImageView?>(R.id.activity_userinfo_game_tag)
            if (!TextUtils.isEmpty(item.getHonour()!!.getGameTag())) {
                gameTagImageView.setVisibility(View.VISIBLE)
                Glide.with(mContext).load(item.getHonour()!!.getGameTag()).into(gameTagImageView)
            } else {
                gameTagImageView.setVisibility(View.GONE)
            }

            if (!TextUtils.isEmpty(item.getHonour()!!.getHead())) {
                if (item.getHonour()!!.getHead()!!.contains(StoragePaths.IMAGE_SVGA)) {
                    // INVISIBLE keeps the static frame's layout space while the animated frame
                    // shows over it.
                    headframe.setVisibility(View.INVISIBLE)
                    svg_fram.setVisibility(View.VISIBLE)
                    SvgaLoader.load(mContext, svg_fram, item.getHonour()!!.getHead())
                } else {
                    headframe.setVisibility(View.VISIBLE)
                    svg_fram.setVisibility(View.GONE)
                    Glide.with(mContext).load(item.getHonour()!!.getHead()).into(headframe)
                }
            } else {
                // Honour with an empty head URL hides both frames the same way as missing honour.
                headframe.setVisibility(View.INVISIBLE)
                svg_fram.setVisibility(View.GONE)
            }
        } else {
            headframe.setVisibility(View.INVISIBLE)
            svg_fram.setVisibility(View.GONE)
        }

        /* 头像设置 */
        val photo = helper.getView<ImageView?>(R.id.photo)
        Glide.with(mContext).load(item.getTalnevia()).into(photo)


        /* 设置等级 */
        val lv = helper.getView<ImageView?>(R.id.iv_lv)
        // The level icon loads from the URL in getLevelclass, and the level number is set as text
        // below.
        Glide.with(mContext).load(item.getLevelclass()).into(lv)

        // 设置等级数字
        helper.setText(R.id.tv_lv, item.getLevel().toString())
    }
}
