/*
 * Carries a match status reply whose data holds counts stored as strings rather than numbers, plus
 * a list of face strings. Callers that need numeric counts must parse chatnum, onlinenum and
 * recomnum themselves and must handle null or non-numeric text.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class GirlVideoMatchStatusResponse extends HttpBaseResponse {

    private GirlVideoMatchStatus data;

    public GirlVideoMatchStatus getData() {
        return data;
    }

    public void setData(GirlVideoMatchStatus data) {
        this.data = data;
    }


    public class GirlVideoMatchStatus {
        private String chatnum;
        private List<String> faces;
        private String onlinenum;
        private String recomnum;

        public String getChatnum() {
            return chatnum;
        }

        /**
         * Returns the stored list reference itself, so it may be null, and changes made to it
         * affect this object.
         */
        public List<String> getFaces() {
            return faces;
        }

        public String getOnlinenum() {
            return onlinenum;
        }

        public String getRecomnum() {
            return recomnum;
        }

        public void setChatnum(String chatnum) {
            this.chatnum = chatnum;
        }

        public void setFaces(List<String> faces) {
            this.faces = faces;
        }

        public void setOnlinenum(String onlinenum) {
            this.onlinenum = onlinenum;
        }

        public void setRecomnum(String recomnum) {
            this.recomnum = recomnum;
        }
    }
}
