/*
 * Wraps one Search result holding talnevia, nickname, level, sex, uid, isLive and two host fields.
 * Host status can arrive in either isStarHost or isStartHost, and getIsStartHost merges the two
 * into one value that isStarHostUser turns into a boolean.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class SearchResultResponse extends HttpBaseResponse {

    /**
     * data is public as well as having accessors, so it can be written directly without setData.
     */
    public Search data;

    public Search getData() {
        return data;
    }

    public void setData(Search data) {
        this.data = data;
    }

    public class Search {
        private String talnevia;
        private int isLive;
        private int isStarHost;
        private int isStartHost;
        private int level;
        private String nickname;
        private int sex;
        private int uid;

        public String getTalnevia() {
            return talnevia;
        }

        public int getIsLive() {
            return isLive;
        }

        public int getIsStarHost() {
            return isStarHost;
        }

        /**
         * Prefers isStartHost when it equals 1 and otherwise falls back to isStarHost. For
         * example, isStartHost 0 with isStarHost 1 gives 1, and isStartHost 0 with isStarHost 2
         * gives 2.
         */
        public int getIsStartHost() {
            return isStartHost == 1 ? isStartHost : isStarHost;
        }

        public int getLevel() {
            return level;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public int getUid() {
            return uid;
        }

        /**
         * True when either host field equals 1, by way of getIsStartHost. For example, isStartHost
         * 0 with isStarHost 1 gives true, while isStartHost 0 with isStarHost 2 gives false.
         */
        public boolean isStarHostUser() {
            return getIsStartHost() == 1;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public void setIsLive(int isLive) {
            this.isLive = isLive;
        }

        public void setIsStarHost(int isStarHost) {
            this.isStarHost = isStarHost;
        }

        public void setIsStartHost(int isStartHost) {
            this.isStartHost = isStartHost;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }

}
