/*
 * Fills each list row from a VipBanearBeanGoldAgentData with a circular avatar, nickname, optional
 * intro and location. The chat button is registered as a child click target, so its taps go to the
 * adapter's item child click listener.
 */
package com.qy.viso.pay.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qy.viso.R
import com.qy.viso.common.bean.http.pay.VipBanearBeanGoldAgentData

class RecyGoldAgentAdapter : BaseQuickAdapter<VipBanearBeanGoldAgentData, BaseViewHolder>(R.layout.activity_pay_gold_agent_item) {
    override fun convert(holder: BaseViewHolder?, item: VipBanearBeanGoldAgentData) {
        ImageLoader.loadCircleImage(holder?.getView<ImageView>(R.id.talnevia), item.talnevia)

        holder?.setText(R.id.tv_nick, item.nickname)
        val signature = holder?.getView<TextView>(R.id.tv_signature)
        // Both branches set visibility because recycled rows would otherwise keep the previous
        // item's state.
        if(!TextUtils.isEmpty(item.intro)){
            signature?.visibility = View.VISIBLE
            signature?.text = item.intro
        }else{
            signature?.visibility = View.GONE
        }
        // Only online == 1 appends " | " and the on_line text to the location.
        if (item.online == 1) {
            holder?.setText(R.id.tvLoca, item.location + " | " + mContext.getString(R.string.on_line));
        } else {
            holder?.setText(R.id.tvLoca, item.location)
        }

        holder?.addOnClickListener(R.id.btn_chat)
    }

}
