package com.qy.viso.live.bean

import java.io.Serializable

/**
 * @Description 礼物列表
 */
class LiveWheellotteryListBean : Serializable {
    /**
     * Serializable so instances can be stored in a Bundle or an Intent. index holds the gift id.
     */
    val index = 0  //礼物id
    val name: String? = ""  //礼物名称
    var color: String = ""  //转盘块颜色
    var icon: String = ""   //礼物地址
    val freeCouponNumber: String? = ""//免费视频券数量
    val msg: String? = ""
}
