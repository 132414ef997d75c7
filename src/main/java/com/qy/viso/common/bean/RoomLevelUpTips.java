package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * Level-up notice shown in a room (system tips type 212): who (nickname, talnevia avatar) reached
 * which level, and the kind: "cost" for a spending level, "rcost" for a receiving level.
 */
public class RoomLevelUpTips implements Serializable {
    private String type;
    private String nickname;
    private String talnevia;
    private int level;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
