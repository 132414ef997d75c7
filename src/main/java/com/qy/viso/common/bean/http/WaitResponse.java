/*
 * Response carrying a list of WaitData entries, each a flat record of fields such as age, level,
 * location, online state, room id, skills, spoken language, video price texts and a voice intro
 * object borrowed from ToUserRoomInfoResponse. Every member is a plain getter/setter pair, so the
 * list and each field stay null or 0 until filled, and nothing is validated or derived. WaitData
 * is a non-static inner class, so building one in code needs an enclosing WaitResponse.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.SkillBean;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class WaitResponse extends HttpBaseResponse {
    /**
     * May be null when unset or empty when filled; callers iterating it should handle both cases.
     */
    private List<WaitData> data;

    public List<WaitData> getData() {
        return data;
    }

    public void setData(List<WaitData> data) {
        this.data = data;
    }

    public class WaitData {
        private int age;
        private String talnevia;
        /**
         * Int flags such as isFollow and online stay 0 until set, and the class does not turn them
         * into booleans.
         */
        private int isFollow;
        private int level;
        private String location;
        private String nickname;
        private int online;
        /**
         * An int, while uid is a String. The two identifiers use different types and are not
         * converted here.
         */
        private int roomId;
        private int sex;
        /**
         * Reuses the SkillBean type. It is null until set, and its elements are not checked.
         */
        private List<SkillBean> skill;
        private String speak_lang;
        /**
         * Status is a String while type is an int, and neither is checked against a set of values.
         */
        private String status;
        private int type;
        private String uid;
        private String url;
        /**
         * Both price fields are strings, so any numeric use needs parsing. The popup text is held
         * apart and is not derived from videoprice.
         */
        private String videoprice;
        private String videopricePopup;
        /**
         * Typed as the nested VoiceintroBean of ToUserRoomInfoResponse, so a change to that class
         * changes what this field can hold.
         */
        private ToUserRoomInfoResponse.ToUserRoom.VoiceintroBean voiceIntro;

        public int getAge() {
            return age;
        }

        public String getTalnevia() {
            return talnevia;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getLevel() {
            return level;
        }

        public String getLocation() {
            return location;
        }

        public String getNickname() {
            return nickname;
        }

        public int getOnline() {
            return online;
        }

        public int getRoomId() {
            return roomId;
        }

        public int getSex() {
            return sex;
        }

        public List<SkillBean> getSkill() {
            return skill;
        }

        public String getSpeak_lang() {
            return speak_lang;
        }

        public String getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getUrl() {
            return url;
        }

        public String getVideoprice() {
            return videoprice;
        }

        public String getVideopricePopup() {
            return videopricePopup;
        }

        public ToUserRoomInfoResponse.ToUserRoom.VoiceintroBean getVoiceIntro() {
            return voiceIntro;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setSkill(List<SkillBean> skill) {
            this.skill = skill;
        }

        public void setSpeak_lang(String speak_lang) {
            this.speak_lang = speak_lang;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVideoprice(String videoprice) {
            this.videoprice = videoprice;
        }

        public void setVideopricePopup(String videopricePopup) {
            this.videopricePopup = videopricePopup;
        }

        public void setVoiceIntro(ToUserRoomInfoResponse.ToUserRoom.VoiceintroBean voiceIntro) {
            this.voiceIntro = voiceIntro;
        }
    }
}
