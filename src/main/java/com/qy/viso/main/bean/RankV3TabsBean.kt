/*
 * Serializable holder for a ranking tab menu, its optional sub-menus and a description URL.
 */
package com.qy.viso.main.bean

import java.io.Serializable

class RankV3TabsBean : Serializable{
    var menu: RankV3TabsMenuBean? = null
        private set
    var subMenu: MutableList<RankV3TabsMenuBean>? = null
    var descUrl = ""
}
