/*
 * Serializable record of one friend entry, with plain accessors per private field and no logic. It
 * holds consume, beforeSecond and level as ints, where CloseFriends and FansFriends use Strings
 * for some of these. It also declares a non-static inner Room class holding hid, title and sort.
 */
package com.qy.viso.common.bean;

import java.io.Serializable;

public class Friends implements Serializable {

    /**
     * viewType is separate from the friend data; nothing here sets it, so it reads 0 until
     * setViewType is called.
     */
    private int viewType;

    private String uid;
    private String nickname;
    private String talnevia;
    /**
     * consume and beforeSecond are ints here but Strings in CloseFriends, so values taken from
     * that bean must be parsed first.
     */
    private int consume;
    private int invisible;
    private int wealthLevel;
    private int sweetLevel;
    private int nextSweetLevel;
    private int charmLevel;
    private int beforeSecond;
    private int differ;
    private int age;
    private int sex;
    /**
     * An int, unlike the String level in FansFriends and FollowFriends.
     */
    private int level;
    private String intro;
    /**
     * Java serialization of Friends also writes this object, so a non-null honor needs RoomHonor
     * to be Serializable, or writing throws NotSerializableException.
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getBeforeSecond() {
        return beforeSecond;
    }

    public void setBeforeSecond(int beforeSecond) {
        this.beforeSecond = beforeSecond;
    }

    public int getDiffer() {
        return differ;
    }

    public void setDiffer(int differ) {
        this.differ = differ;
    }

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

    public String getTalnevia() {
        return talnevia;
    }

    public void setTalnevia(String talnevia) {
        this.talnevia = talnevia;
    }

    public int getConsume() {
        return consume;
    }

    public void setConsume(int consume) {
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

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing Friends instance (friends.new
     * Room()), and each Room keeps a reference to that instance. Room itself does not implement
     * Serializable, and no field of Friends holds a Room.
     */
    public class Room {

        private int hid;
        private String title;
        private int sort;

        public int getHid() {
            return hid;
        }

        public void setHid(int hid) {
            this.hid = hid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }
}
