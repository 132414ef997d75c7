/*
 * Mutable record for one user in a greeting list, with a getter and setter per private field and
 * no logic, so each getter returns exactly what was last set.
 */
package com.qy.viso.common.bean;

public class GreetBean {

    private int age;
    private String talnevia;
    private String nickname;
    /**
     * distance is an int, so any fractional part is dropped before it is stored; no unit or range
     * is checked here.
     */
    private int distance;
    /**
     * uid is a String, as in BannerRoomInfo and FansFriends, unlike the int uid in CloseFriends.
     */
    private String uid;
    /**
     * isVerfy and online_flg are ints stored as given; the class tests no value of either.
     */
    private int isVerfy;
    private String verfy_video;
    /**
     * Accessor names copy the field spellings, giving getOnline_flg and getVerfy_video.
     */
    private int online_flg;
    private String flag;
    private String skill;
    private String location;

    public int getOnline_flg() {
        return online_flg;
    }

    public void setOnline_flg(int online_flg) {
        this.online_flg = online_flg;
    }

    public int getIsVerfy() {
        return isVerfy;
    }

    public void setIsVerfy(int isVerfy) {
        this.isVerfy = isVerfy;
    }

    public String getVerfy_video() {
        return verfy_video;
    }

    public void setVerfy_video(String verfy_video) {
        this.verfy_video = verfy_video;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
