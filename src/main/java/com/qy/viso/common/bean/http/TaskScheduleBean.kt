/*
 * Serializable task schedule data: status texts, a gift URL and the list of tasks.
 */
package com.qy.viso.common.bean.http

import java.io.Serializable

class TaskScheduleBean : Serializable {
    var message: String = ""
    var isReceive: String = ""
    var finishMsg: String = ""
    var giftUrl: String = ""
    var list: MutableList<TaskScheduleListBean> = mutableListOf()
}
