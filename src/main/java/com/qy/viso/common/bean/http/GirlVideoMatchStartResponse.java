/*
 * Carries the reply for starting a video match: data holds a GirlVideoMatchStart made of several
 * int flags and scores plus one rtmp string. Each int field is 0 when it was never set, so these
 * getters give no way to tell a missing value from an explicit 0.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class GirlVideoMatchStartResponse extends HttpBaseResponse {

    private GirlVideoMatchStart data;

    public GirlVideoMatchStart getData() {
        return data;
    }

    public void setData(GirlVideoMatchStart data) {
        this.data = data;
    }


    public class GirlVideoMatchStart {
        private int facescore;
        private int realname;
        private int realperson;
        private int realpersoncomplete;
        private String rtmp;
        private int state;

        public int getFacescore() {
            return facescore;
        }

        public int getRealname() {
            return realname;
        }

        public int getRealperson() {
            return realperson;
        }

        public int getRealpersoncomplete() {
            return realpersoncomplete;
        }

        /**
         * Returned as stored, so it is null when no rtmp value was set.
         */
        public String getRtmp() {
            return rtmp;
        }

        public int getState() {
            return state;
        }

        public void setFacescore(int facescore) {
            this.facescore = facescore;
        }

        public void setRealname(int realname) {
            this.realname = realname;
        }

        public void setRealperson(int realperson) {
            this.realperson = realperson;
        }

        public void setRealpersoncomplete(int realpersoncomplete) {
            this.realpersoncomplete = realpersoncomplete;
        }

        public void setRtmp(String rtmp) {
            this.rtmp = rtmp;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
