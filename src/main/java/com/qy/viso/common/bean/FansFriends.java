/*
 * Mutable record of one fan entry, with a getter and setter per private field and no logic. It
 * matches FollowFriends field for field, except that isfans is a String here and an int there.
 * Values cannot be copied straight from one class to the other without converting that field.
 */
package com.qy.viso.common.bean;

public class FansFriends {

    /**
     * level is a String here, while Friends keeps level as an int.
     */
    private String level;
    private String intro;
    private int wealthLevel;
    private int sex;
    private String talnevia;
    private String numid;
    private int age;
    private String uid;
    private int charmLevel;
    /**
     * follow is an int with no checked range; if it is never set it reads 0.
     */
    private int follow;
    /**
     * The String form of isfans; the class never parses it, so callers compare it as text.
     */
    private String isfans;
    private String vip_type;
    private String nickname;
    /**
     * getHonor and setHonor pass the RoomHonor reference through without copying, so the caller
     * and this entry share the same object.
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

    public String getIsfans() {
        return isfans;
    }

    public void setIsfans(String isfans) {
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
