/*
 * Carries a mission log reply whose data is a list of MissionLog entries, each with a uid,
 * nickname, type, talnevia and an etime string. MissionLog is static, so entries can be created
 * without an enclosing response. etime stays as text, and callers that need a time value must
 * parse it themselves.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class MissionLogsResponse extends HttpBaseResponse {
    private List<MissionLog> data;

    public List<MissionLog> getData() {
        return data;
    }

    public void setData(List<MissionLog> data) {
        this.data = data;
    }

    public static class MissionLog {
        private String uid;
        private String nickname;
        private int type;
        private String talnevia;
        /**
         * etime is stored as a raw string, and this class checks no date format.
         */
        private String etime;

        public String getTalnevia() {
            return talnevia;
        }

        public String getEtime() {
            return etime;
        }

        public String getNickname() {
            return nickname;
        }

        public int getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
