/*
 * Mutable record of one followed-user entry, with a getter and setter per private field and no
 * logic. It has the same fields as FansFriends, except that isfans is an int here and a String
 * there.
 */
package com.qy.viso.common.bean;

public class FollowFriends {

    /**
     * level is a String here but an int in Friends.
     */
    private String level;
    private String intro;
    private int wealthLevel;
    private int sex;
    private String talnevia;
    private String numid;
    /**
     * uid is a String, as in FansFriends, unlike the int uid in CloseFriends.
     */
    private String uid;
    private int charmLevel;
    private int follow;
    /**
     * isfans is an int that reads 0 until set; the class tests no value of it.
     */
    private int isfans;
    private String vip_type;
    private String nickname;
    private int age;
    /**
     * The reference is stored and returned as is, so changes made through getHonor's result are
     * visible through this entry.
     */
    private RoomHonor honor;

    public RoomHonor getHonor() {
        return honor;
    }

    public void setHonor(RoomHonor honor) {
        this.honor = honor;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTalnevia() {
        return talnevia;
    }

    public void setTalnevia(String talnevia) {
        this.talnevia = talnevia;
    }

    public String getNumid() {
        return numid;
    }

    public void setNumid(String numid) {
        this.numid = numid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getIsfans() {
        return isfans;
    }

    public void setIsfans(int isfans) {
        this.isfans = isfans;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
