/*
 * Wraps the reply as data holding one list of uid strings. Both levels stay null unless the reply
 * or a setter fills them, and getList returns the stored list itself, not a copy.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /user/add_nopush and /user/remove_nopush: the resulting list of uids.
 */
public class DisturbResponse extends HttpBaseResponse {
    private DisturbData data;

    public DisturbData getData() {
        return data;
    }

    public void setData(DisturbData data) {
        this.data = data;
    }

    public static class DisturbData implements Serializable {
        private List<String> list;

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }
}
