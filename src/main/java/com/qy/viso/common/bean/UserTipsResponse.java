/*
 * Holds the reply in two nested holders, data and then userinfo, matching the JSON shape. Each
 * level stays null unless the reply or a setter fills it, so callers check both before reading the
 * peer's fields.
 */
package com.qy.viso.common.bean;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

/**
 * Reply of /live/room/user_tips/v2: the peer shown on the call screen (name, avatar, whether
 * the user follows them, their intro video).
 */
public class UserTipsResponse extends HttpBaseResponse {
    private UserTips data;

    public UserTips getData() {
        return data;
    }

    public void setData(UserTips data) {
        this.data = data;
    }

    /**
     * A wrapper level only; its single field carries the peer's details.
     */
    public static class UserTips implements Serializable {
        private UserTipsInfo userinfo;

        public UserTipsInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserTipsInfo userinfo) {
            this.userinfo = userinfo;
        }
    }

    /**
     * Plain field holder. follow is its only int, so when the reply omits it the value reads as 0,
     * meaning not followed.
     */
    public static class UserTipsInfo implements Serializable {
        private String nickname;
        private String talnevia;
        /**
         * 1 when the user follows this peer.
         */
        private int follow;
        private String videoUrl;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTalnevia() {
            return talnevia;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
