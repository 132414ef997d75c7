package com.qy.viso.common.bean

import java.io.Serializable

/**
 * msg : 升级vip后，您将享受更高权限的专属服务！
 * btn : 去升级
 * isRemind : 1
 */
class CheckVipV2Bean : Serializable {
    var msg = ""
    var btn = ""
    /**
     * The setter is private, so outside code can only read it. It defaults to 0.
     */
    var isRemind = 0
        private set
}
