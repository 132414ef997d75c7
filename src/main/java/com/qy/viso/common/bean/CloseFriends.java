/*
 * Mutable record of one close-friend entry: private fields, each with a plain getter and setter,
 * and no checks or derived values. Unlike BannerRoomInfo and Friends it does not implement
 * Serializable. It also holds some fields as different types from the other friend beans, so code
 * moving data between them must convert the types itself.
 */
package com.qy.viso.common.bean;

public class CloseFriends {

    /**
     * An int here, while the other friend beans hold uid as a String; if it is never set it reads
     * 0, which cannot be told apart from a real 0.
     */
    private int uid;
    private String nickname;
    private String talnevia;
    /**
     * Stored as a String, whereas Friends stores consume as an int, so any arithmetic on it needs
     * parsing first.
     */
    private String consume;
    /**
     * invisible, online and isLive are ints with no checked range, and the class never tests their
     * values.
     */
    private int invisible;
    private int wealthLevel;
    private int sweetLevel;
    private int nextSweetLevel;
    private int charmLevel;
    /**
     * A String here but an int in Friends; null means it was never set.
     */
    private String beforeSecond;
    private int differ;
    private int online;
    private String intro;
    /**
     * The underscore name carries into the accessors, giving getVip_type and setVip_type.
     */
    private String vip_type;
    private int isLive;
    private int age;
    private int sex;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public int getInvisible() {
        return invisible;
    }

    public void setInvisible(int invisible) {
        this.invisible = invisible;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public int getSweetLevel() {
        return sweetLevel;
    }

    public void setSweetLevel(int sweetLevel) {
        this.sweetLevel = sweetLevel;
    }

    public int getNextSweetLevel() {
        return nextSweetLevel;
    }

    public void setNextSweetLevel(int nextSweetLevel) {
        this.nextSweetLevel = nextSweetLevel;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public String getBeforeSecond() {
        return beforeSecond;
    }

    public void setBeforeSecond(String beforeSecond) {
        this.beforeSecond = beforeSecond;
    }

    public int getDiffer() {
        return differ;
    }

    public void setDiffer(int differ) {
        this.differ = differ;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
