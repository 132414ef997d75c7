package com.qy.viso.common.bean.http

import java.io.Serializable

/**
 * Every field, including the 0/1 flag isOk, is a string defaulting to empty.
 */
class TaskScheduleListBean : Serializable {
    /**
     * name : title
     * title : 充值1幸运币
     * isOk : 1
     */
    var name: String = ""
    var title: String = ""
    var isOk: String = ""  //是否完成 0未完成 1已完成
    var status: String = ""
}
