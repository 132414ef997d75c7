/*
 * Shows each TaskScheduleListBean as a key/value row, with the title in the key view and the
 * status in the value view. A null bean passes null to both setText calls.
 */
package com.qy.viso.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qy.viso.R
import com.qy.viso.common.bean.http.TaskScheduleListBean

class TaskScheduleAdapter(layoutResId: Int): BaseQuickAdapter<TaskScheduleListBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, bean: TaskScheduleListBean?) {
        helper.setText(R.id.view_basic_user_info_key, bean?.title)
        helper.setText(R.id.view_basic_user_info_value, bean?.status)
    }
}
