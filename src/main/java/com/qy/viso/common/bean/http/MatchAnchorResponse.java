/*
 * Carries a match prompt reply: data is a static MatchAnchorBean with desc and btn texts, a list
 * of girlFace strings and an isPop int. Its toString joins all four fields into one readable line.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class MatchAnchorResponse extends HttpBaseResponse {

    private MatchAnchorBean data;

    public MatchAnchorBean getData() {
        return data;
    }

    public void setData(MatchAnchorBean data) {
        this.data = data;
    }

    public static class MatchAnchorBean {

        private String desc;
        private String btn;
        private List<String> girlFace;
        private int isPop;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public List<String> getGirlFace() {
            return girlFace;
        }

        public void setGirlFace(List<String> girlFace) {
            this.girlFace = girlFace;
        }

        public int getIsPop() {
            return isPop;
        }

        public void setIsPop(int isPop) {
            this.isPop = isPop;
        }

        @Override
        public String toString() {
            // Strings are wrapped in single quotes so that empty and null values stay visible; for
            // example, a null desc and an empty btn print as desc='null', btn=''. The list is
            // printed with List.toString.
            return "MatchAnchorBean{" +
                    "desc='" + desc + '\'' +
                    ", btn='" + btn + '\'' +
                    ", girlFace=" + girlFace +
                    ", isPop=" + isPop +
                    '}';
        }
    }
}
