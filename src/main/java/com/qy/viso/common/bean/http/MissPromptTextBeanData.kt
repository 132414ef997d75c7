package com.qy.viso.common.bean.http

import java.io.Serializable

/**
 * msg	string	钻石不足
 * msgExt	string	当前账号充值一直单
 */
class MissPromptTextBeanData : Serializable {

    /**
     * msg : 钻石不足
     * msgExt : 当前账号充值一直单
     */
    var msg = ""
    /**
     * Declared val, unlike msg, so callers cannot replace the empty default.
     */
    val msgExt = ""
}
