/*
 * Holds one lucky-gift record behind plain getters and setters, with no checks or side effects. It
 * implements Serializable, and every field is a String or an int, so Java serialization can write
 * the whole object. A new instance has null strings, zero ints and a time of 5000.
 */
package io.agora.vlive.agora.rtm.model;

import java.io.Serializable;

public class LuckyGiftDataMessage implements Serializable {
    /**
     * Each getter below returns the stored value unchanged and each setter overwrites it without
     * checks, so nulls and any int pass through.
     */
    private String userId;
    private String userName;
    private String talnevia;
    private int giftId;
    private String giftUrl;
    private String nameMsg;
    private int gold;
    private String goldMsg;
    private String room_id;
    private int room_type;
    /**
     * type is meant to be compared with TYPE_GOOD (3) or TYPE_BEST (4), but setType accepts any
     * int, so other values can also appear.
     */
    private int type;
    /**
     * Starts at 5000 for every new instance and keeps that value unless setTime replaces it, so
     * getTime returns 5000 on a fresh object.
     */
    private int time = 5000;;

    // type
    public static final int TYPE_GOOD = 3;
    public static final int TYPE_BEST = 4;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTalnevia() {
        return talnevia;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getNameMsg() {
        return nameMsg;
    }

    public int getGold() {
        return gold;
    }

    public String getGoldMsg() {
        return goldMsg;
    }

    public String getRoom_id() {
        return room_id;
    }

    public int getRoom_type() {
        return room_type;
    }

    public int getType() {
        return type;
    }

    public int getTime() {
        return time;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTalnevia(String talnevia) {
        this.talnevia = talnevia;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public void setNameMsg(String nameMsg) {
        this.nameMsg = nameMsg;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setGoldMsg(String goldMsg) {
        this.goldMsg = goldMsg;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Replaces the 5000 default; zero or negative values are stored as given.
     */
    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Strings are quoted and ints are not; an unset time shows as time=5000.
        return "LuckyGiftDataMessage{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", talnevia='" + talnevia + '\'' +
                ", giftId=" + giftId +
                ", giftUrl='" + giftUrl + '\'' +
                ", nameMsg='" + nameMsg + '\'' +
                ", gold=" + gold +
                ", goldMsg='" + goldMsg + '\'' +
                ", room_id='" + room_id + '\'' +
                ", room_type=" + room_type +
                ", type=" + type +
                ", time=" + time +
                '}';
    }
}
