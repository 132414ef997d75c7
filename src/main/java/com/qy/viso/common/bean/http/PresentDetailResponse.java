/*
 * Wraps a Present whose ArrayList holds PresentDetail records. Each record carries datetime and
 * mode strings, a float money amount, and state and type ints. Values are stored and returned
 * exactly as given.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.ArrayList;

public class PresentDetailResponse extends HttpBaseResponse {

    private Present data;

    public Present getData() {
        return data;
    }

    public void setData(Present data) {
        this.data = data;
    }

    public class Present {
        private ArrayList<PresentDetail> list;

        /**
         * Returns the ArrayList itself, so callers can add or remove entries in place; returns
         * null if never set.
         */
        public ArrayList<PresentDetail> getList() {
            return list;
        }

        public void setList(ArrayList<PresentDetail> list) {
            this.list = list;
        }
    }

    public class PresentDetail {
        private String datetime;
        private String mode;
        private float money;
        /**
         * state and type are plain ints with no range check, and unset they read as 0.
         */
        private int state;
        private int type;

        public String getDatetime() {
            return datetime;
        }

        public String getMode() {
            return mode;
        }

        public float getMoney() {
            return money;
        }

        public int getState() {
            return state;
        }

        public int getType() {
            return type;
        }


        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
