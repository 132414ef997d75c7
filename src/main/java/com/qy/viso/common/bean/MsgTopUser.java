package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * One entry of the top strip of the message page (from /v1-1/match/my_list_v2, plus the fixed
 * "moments" and "secret space" entries the adapter adds).
 */
public class MsgTopUser implements Serializable {
    private String uid;
    private String nickname;
    private String type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
