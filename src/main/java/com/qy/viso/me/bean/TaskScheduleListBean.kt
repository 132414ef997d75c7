/*
 * One task schedule entry whose four fields, including isOk and status, are strings that start
 * empty.
 */
package com.qy.viso.me.bean

import java.io.Serializable

class TaskScheduleListBean : Serializable {
    var name: String = ""
    var title: String = ""
    var isOk: String = ""
    var status: String = ""
}
