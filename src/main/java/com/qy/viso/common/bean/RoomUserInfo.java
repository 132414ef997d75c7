/*
 * Holds one room user's profile fields and defines identity by uid: equals compares uid strings,
 * and hashCode converts the uid to an integer, so both depend on uid alone.
 */
package com.qy.viso.common.bean;

public class RoomUserInfo {

    private String uid;
    private String nickname;
    private String talnevia;
    private String member;
    private RoomHonor honor;
    private int score;
    private int mystery;
    private int sort;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RoomUserInfo))  return false;
        final RoomUserInfo other = (RoomUserInfo) obj;
        // Two instances with null uid are unequal even to each other, though an object still
        // equals itself through the identity check above.
        if (uid == null || other.getUid() == null) return false;
        return uid.equals(other.getUid());
    }

    public String getTalnevia() {
        return talnevia;
    }

    public RoomHonor getHonor() {
        return honor;
    }

    public String getMember() {
        return member;
    }

    public int getMystery() {
        return mystery;
    }

    public String getNickname() {
        return nickname;
    }

    public int getScore() {
        return score;
    }

    public int getSort() {
        return sort;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int num = 1;
        // Requires a numeric uid: "42" gives 31*42 = 1302 and a null uid gives 31, while a
        // non-numeric or out-of-int-range uid makes Integer.valueOf throw NumberFormatException,
        // which then surfaces from HashSet or HashMap operations.
        if (uid != null) num = Integer.valueOf(uid);
        return prime * num;
    }

    public void setTalnevia(String talnevia) {
        this.talnevia = talnevia;
    }

    public void setHonor(RoomHonor honor) {
        this.honor = honor;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setMystery(int mystery) {
        this.mystery = mystery;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
