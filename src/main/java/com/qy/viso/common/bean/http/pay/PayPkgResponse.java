/*
 * Carries a list of PayPkg entries one level down, inside a PayPkgData record held in the
 * response's data field. Callers therefore need two null checks, one on getData and one on
 * getList, before iterating.
 */
package com.qy.viso.common.bean.http.pay;

import com.qy.viso.common.bean.pay.PayPkg;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class PayPkgResponse extends HttpBaseResponse {
    /**
     * Inner, non-static class, so creating one needs an enclosing PayPkgResponse instance.
     */
    public class PayPkgData {
        private List<PayPkg> list;

        /**
         * Returns the stored list itself; it is null until setList is called.
         */
        public List<PayPkg> getList() {
            return list;
        }

        public void setList(List<PayPkg> list) {
            this.list = list;
        }
    }


    private PayPkgData data;

    public PayPkgData getData() {
        return data;
    }

    public void setData(PayPkgData data) {
        this.data = data;
    }

}
