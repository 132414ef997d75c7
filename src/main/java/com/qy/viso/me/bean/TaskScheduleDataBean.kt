/*
 * Response wrapper whose TaskScheduleBean data starts null and has a private setter, so callers
 * can only read it.
 */
package com.qy.viso.me.bean

import com.qy.viso.common.net.HttpBaseResponse

import java.io.Serializable

class TaskScheduleDataBean : HttpBaseResponse(), Serializable {
    var data: TaskScheduleBean? = null
        private set
}
