/*
 * Task schedule payload with three strings and a list of TaskScheduleListBean entries, all
 * starting empty rather than null.
 */
package com.qy.viso.me.bean

import java.io.Serializable
import java.util.ArrayList

class TaskScheduleBean : Serializable {
    var finishMsg: String = ""
    var message: String = ""
    var isReceive: String = ""
    var list: MutableList<TaskScheduleListBean> = ArrayList()
}
