/*
 * Adapter whose rows show only each SkillBean's name; the caller passes the row layout, so that
 * layout must contain tv_skil.
 */
package com.qy.viso.find.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qy.viso.R
import com.qy.viso.common.bean.SkillBean

class WaitSkillAdapter(layoutResId: Int) : BaseQuickAdapter<SkillBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: SkillBean) {

        helper.setText(R.id.tv_skil,item.name)
    }
}
