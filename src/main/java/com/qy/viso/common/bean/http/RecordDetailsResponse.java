/*
 * Holds a list of RecordDetails entries as the data of an HttpBaseResponse. Each entry stores
 * bean, coin, coin_type and gold as ints and msg, timeline and ymd as strings, with plain
 * accessors and no checks.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class RecordDetailsResponse extends HttpBaseResponse {

    private List<RecordDetails> data;

    public List<RecordDetails> getData() {
        return data;
    }

    public void setData(List<RecordDetails> data) {
        this.data = data;
    }

    /**
     * Inner class, so each instance belongs to an enclosing RecordDetailsResponse. Unset ints read
     * as 0 and unset strings read as null.
     */
    public class RecordDetails {

        private int bean;
        private int coin;
        private int coin_type;
        private int gold;
        private String msg;
        /**
         * timeline and ymd are kept as separate unparsed strings; nothing here ties one to the
         * other or checks their format.
         */
        private String timeline;
        private String ymd;

        public int getBean() {
            return bean;
        }

        public int getCoin() {
            return coin;
        }

        public int getCoin_type() {
            return coin_type;
        }

        public int getGold() {
            return gold;
        }

        public String getMsg() {
            return msg;
        }

        public String getTimeline() {
            return timeline;
        }

        public String getYmd() {
            return ymd;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setCoin_type(int coin_type) {
            this.coin_type = coin_type;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setTimeline(String timeline) {
            this.timeline = timeline;
        }

        public void setYmd(String ymd) {
            this.ymd = ymd;
        }
    }

}
