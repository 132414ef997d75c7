/*
 * Carries a page of Dynamic items: data holds a DynamicListData with the list and an islast int,
 * next to the HttpBaseResponse fields. Accessors only store and return references.
 */
package com.qy.viso.common.bean.http.dynamic;

import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class DynamicListResponse extends HttpBaseResponse {

    private DynamicListData data;

    public DynamicListData getData() {
        return data;
    }

    public void setData(DynamicListData data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so creating one with new in Java needs an enclosing
     * DynamicListResponse instance.
     */
    public class DynamicListData {
        private int islast;
        private List<Dynamic> list;

        public int getIslast() {
            return islast;
        }

        public List<Dynamic> getList() {
            return list;
        }

        public void setIslast(int islast) {
            this.islast = islast;
        }

        public void setList(List<Dynamic> list) {
            this.list = list;
        }
    }
}
