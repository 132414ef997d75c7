/*
 * Holds a list of SkillGirlBean entries, each with age, sex and uid ints, talnevia, nickname and
 * skill strings, and a selection flag that starts set.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class SkillGirlResponse extends HttpBaseResponse{

    private List<SkillGirlBean> data;

    public List<SkillGirlBean> getData() {
        return data;
    }

    public void setData(List<SkillGirlBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so entries can be built without a SkillGirlResponse instance.
     */
    public static class SkillGirlBean {
        private int age;
        private String talnevia;
        private String nickname;
        private int sex;
        private String skill;
        private int uid;
        /**
         * Starts true, so every newly constructed entry counts as selected until setSelect(false)
         * is called.
         */
        private boolean isSelect = true;

        public int getAge() {
            return age;
        }

        public String getTalnevia() {
            return talnevia;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public String getSkill() {
            return skill;
        }

        public int getUid() {
            return uid;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Writes the same field that isSelect() reads, so toggling an entry is
         * setSelect(!isSelect()).
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setSkill(String skill) {
            this.skill = skill;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
