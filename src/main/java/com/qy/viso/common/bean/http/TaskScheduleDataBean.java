/*
 * Read-only response wrapper around a TaskScheduleBean. There is no setter, so getData returns
 * null unless data is filled by other means.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

public final class TaskScheduleDataBean extends HttpBaseResponse implements Serializable {

    private TaskScheduleBean data;

    public final TaskScheduleBean getData() {
        return data;
    }

}
