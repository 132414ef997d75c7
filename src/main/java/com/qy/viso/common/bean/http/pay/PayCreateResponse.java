/*
 * Models the response to creating a payment. PayCreate holds a charge number, an order id and a
 * Meta with product id and platform, reached through the response's data field. The order id
 * accessors read and write the razor_order_id field under a different name.
 */
package com.qy.viso.common.bean.http.pay;

import com.qy.viso.common.net.HttpBaseResponse;

public class PayCreateResponse extends HttpBaseResponse {
    /**
     * Static nested class with getters only, so product_id and platform cannot be set through Java
     * code in this class.
     */
    public static class Meta {
        private String product_id;
        private String platform;

        public String getPlatform() {
            return platform;
        }

        public String getProduct_id() {
            return product_id;
        }
    }

    /**
     * Inner, non-static class; meta has no setter, so it stays null unless assigned another way.
     */
    public class PayCreate {
        private String charge_no;
        private String razor_order_id;
        private Meta meta;

        public String getCharge_no() {
            return charge_no;
        }

        public Meta getMeta() {
            return meta;
        }
        /**
         * Reads razor_order_id, so getOrder_id and setOrder_id share that field despite the name
         * mismatch.
         */
        public String getOrder_id() {
            return razor_order_id;
        }

        public void setCharge_no(String charge_no) {
            this.charge_no = charge_no;
        }

        public void setOrder_id(String order_id) {
            this.razor_order_id = order_id;
        }
    }


    private PayCreate data;

    public PayCreate getData() {
        return data;
    }

    public void setData(PayCreate data) {
        this.data = data;
    }

}
