/*
 * Wraps a recharge history: data is a Gold holding an ArrayList of RechargeDetail rows, each with
 * an int coin amount, a timeline string and a paymethod string. Both inner types are non-static,
 * so creating them in code needs an enclosing RechargeDetailResponse.
 */
package com.qy.viso.common.bean.http.pay;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.ArrayList;

public class RechargeDetailResponse extends HttpBaseResponse {

    private Gold data;

    public Gold getData() {
        return data;
    }

    public void setData(Gold data) {
        this.data = data;
    }

    public class Gold {
        /**
         * Stored and returned as the same ArrayList; it is null until set, so a missing list stays
         * distinct from an empty one.
         */
        private ArrayList<RechargeDetail> list;

        public ArrayList<RechargeDetail> getList() {
            return list;
        }

        public void setList(ArrayList<RechargeDetail> list) {
            this.list = list;
        }
    }

    public class RechargeDetail {
        private int coin;
        /**
         * Kept as text; this class does no date parsing or ordering of rows.
         */
        private String timeline;
        private String paymethod;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public String getTimeline() {
            return timeline;
        }

        public void setTimeline(String timeline) {
            this.timeline = timeline;
        }

        public String getPaymethod() {
            return paymethod;
        }

        public void setPaymethod(String paymethod) {
            this.paymethod = paymethod;
        }
    }
}
