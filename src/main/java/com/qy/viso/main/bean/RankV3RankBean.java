/*
 * One ranking entry with uid, nickname, sex, age, level, value, talnevia, vipTag, topName,
 * goldNum, levelclass and honour. The text fields are final Strings set to empty in the
 * constructor and only read through getters; the class has no setters. level defaults to 0 and
 * honour to null.
 */
package com.qy.viso.main.bean;

import com.qy.viso.common.bean.http.UserHonourBean;

import java.io.Serializable;

public final class RankV3RankBean implements Serializable {

    /**
     * The uid is held as a String here, not as a number.
     */
    private final String uid;
    private final String nickname;
    private final String sex;
    private final String age;

    /**
     * Unlike the text fields, level is not final, and it defaults to 0.
     */
    private int level;

    private final String value;
    private final String talnevia;
    private final String vipTag;
    private final String topName;
    private final String goldNum;
    private final String levelclass;

    // assigned here rather than inline so deserialized values are not replaced by constants
    public RankV3RankBean() {
        uid = "";
        nickname = "";
        sex = "";
        age = "";
        value = "";
        talnevia = "";
        vipTag = "";
        topName = "";
        goldNum = "";
        levelclass = "";
    }

    public final String getUid() {
        return this.uid;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getSex() {
        return this.sex;
    }

    public final String getAge() {
        return this.age;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getTalnevia() {
        return this.talnevia;
    }

    public final String getVipTag() {
        return this.vipTag;
    }

    public final String getTopName() {
        return this.topName;
    }
    public final String getGoldNum() {
        return this.goldNum;
    }
    /**
     * Starts null, so getHonour returns null until the field is filled.
     */
    private UserHonourBean honour;
    public final UserHonourBean getHonour() {
        return this.honour;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getLevelclass() {
        return levelclass;
    }
}
