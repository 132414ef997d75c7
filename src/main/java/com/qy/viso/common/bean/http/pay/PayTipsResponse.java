/*
 * Wraps a single tips payload under data: description text, a target URL, a picture string and an
 * int popup switch. PayTipsData is a non-static inner class, so building one in code needs an
 * enclosing PayTipsResponse, and data stays null until set.
 */
package com.qy.viso.common.bean.http.pay;

import com.qy.viso.common.net.HttpBaseResponse;

public class PayTipsResponse extends HttpBaseResponse {
    private PayTipsData data;

    public PayTipsData getData() {
        return data;
    }

    public void setData(PayTipsData data) {
        this.data = data;
    }

    public class PayTipsData {
        private String desc;
        private String url; //跳转链接
        private String pics; //图片
        /**
         * A plain int with no boolean helper; how 1 and 0 map to showing a popup is decided
         * wherever the value is read.
         */
        private int isPopup;//是否弹出

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPics() {
            return pics;
        }

        public void setPics(String pics) {
            this.pics = pics;
        }

        public int getIsPopup() {
            return isPopup;
        }

        public void setIsPopup(int isPopup) {
            this.isPopup = isPopup;
        }
    }
}
