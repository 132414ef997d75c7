/*
 * Holds a response's WheellotteryRecordListBean entries in data, which starts as an empty list
 * rather than null.
 */
package com.qy.viso.live.bean

import com.qy.viso.common.net.HttpBaseResponse

import java.io.Serializable
import java.util.ArrayList

class WheellotteryRecordDataBean : HttpBaseResponse(), Serializable {
    val data: MutableList<WheellotteryRecordListBean> = ArrayList()
}
