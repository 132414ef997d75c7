/*
 * Models an HTTP response carrying one DataDTO: a description, two button message strings and a
 * list of RegReword entries, each an image string and a count kept as text. The nesting runs
 * response, then DataDTO, then RegReword, all static nested classes with plain getters and
 * setters, so code reading it walks that chain and must handle a null data or list.
 */
package com.qy.viso.common.bean;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class RegRewordV2Response extends HttpBaseResponse {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        private String desc;
        private String btn_coupon_msg;
        private String btn_msg;
        private List<RegReword> list;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getBtn_coupon_msg() {
            return btn_coupon_msg;
        }

        public void setBtn_coupon_msg(String btn_coupon_msg) {
            this.btn_coupon_msg = btn_coupon_msg;
        }

        public String getBtn_msg() {
            return btn_msg;
        }

        public void setBtn_msg(String btn_msg) {
            this.btn_msg = btn_msg;
        }

        public List<RegReword> getList() {
            return list;
        }

        public void setList(List<RegReword> list) {
            this.list = list;
        }

        public static class RegReword {

            private String img;
            /**
             * Stored as a String, so arithmetic needs parsing, which fails on non-numeric text.
             */
            private String num;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }
        }
    }
}
