/*
 * Carries a page of DynamicLoveMsg entries: data holds a DynamicLoveMsgData with the list and an
 * islast int, beside the HttpBaseResponse fields. Every accessor only stores or returns a
 * reference.
 */
package com.qy.viso.common.bean.http.dynamic;

import com.qy.viso.common.bean.dynamic.DynamicLoveMsg;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class  DynamicLoveMsgResponse extends HttpBaseResponse {

    private DynamicLoveMsgData data;

    public DynamicLoveMsgData getData() {
        return data;
    }

    public void setData(DynamicLoveMsgData data) {
        this.data = data;
    }

    /**
     * This is an inner, non-static class, so constructing it directly in Java requires an existing
     * DynamicLoveMsgResponse to bind to.
     */
    public class DynamicLoveMsgData {
        private int islast;
        private List<DynamicLoveMsg> list;

        public int getIslast() {
            return islast;
        }

        public List<DynamicLoveMsg> getList() {
            return list;
        }

        public void setIslast(int islast) {
            this.islast = islast;
        }

        public void setList(List<DynamicLoveMsg> list) {
            this.list = list;
        }
    }
}
