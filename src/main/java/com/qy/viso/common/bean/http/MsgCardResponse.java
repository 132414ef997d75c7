/*
 * Holds the reply as one data object whose plain fields describe the chat partner. Nothing is
 * derived or checked, so each value is exactly what the reply or a setter stored, and an absent
 * one reads as null or 0.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The profile card shown on top of a chat.
 */
public class MsgCardResponse extends HttpBaseResponse {

    /**
     * Null when the reply carries no data, so the card fields must be read behind a null check.
     */
    private MsgCardData data;

    public MsgCardData getData() {
        return data;
    }

    public void setData(MsgCardData data) {
        this.data = data;
    }

    /**
     * The chat partner: avatar (talnevia), name, sex, age, level, location, honour frame, skills,
     * intro and latest moments.
     */
    public static class MsgCardData implements Serializable {
        private String talnevia;
        private String nickname;
        /**
         * sex, age and level are ints, so a missing value reads as 0 rather than null.
         */
        private int sex;
        private int age;
        private int level;
        private String location;
        /**
         * The honour object; it is null when the reply omits it.
         */
        private UserHonourBean honour;
        /**
         * skill and dynamic are returned as the stored lists themselves, so changing a returned
         * list changes this bean.
         */
        private List<String> skill;
        private String intro;
        /**
         * Each entry is a Dynamic, the same base type that DynamicLoveMsg extends.
         */
        private List<Dynamic> dynamic;

        public String getTalnevia() {
            return talnevia;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public UserHonourBean getHonour() {
            return honour;
        }

        public void setHonour(UserHonourBean honour) {
            this.honour = honour;
        }

        public List<String> getSkill() {
            return skill;
        }

        public void setSkill(List<String> skill) {
            this.skill = skill;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public List<Dynamic> getDynamic() {
            return dynamic;
        }

        public void setDynamic(List<Dynamic> dynamic) {
            this.dynamic = dynamic;
        }
    }
}
