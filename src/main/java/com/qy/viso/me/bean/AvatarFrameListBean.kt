/*
 * Holds one avatar frame record as Serializable string fields, each defaulting to empty.
 */
package com.qy.viso.me.bean

import java.io.Serializable

class AvatarFrameListBean : Serializable {
    var id = ""
    var uid = ""
    var type = ""
    var sub_type = ""
    var is_use = ""
    var outdate = ""
    var svga_url = ""
}
