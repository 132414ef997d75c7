/*
 * Represents one recommended user as a list entry: profile strings, numeric levels and flags,
 * skills, banner tabs, an optional live room, and honour and trade details. It implements
 * MultiItemEntity, so a multi-type adapter reads getItemType to pick a layout, and itemType must
 * be set through setItemType because nothing else assigns it. Two derived checks sit on the raw
 * fields: isLive treats any non-null room as live, and isStarHostUser relies on getIsStartHost,
 * which merges the two star-host flags.
 */
package com.qy.viso.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qy.viso.common.bean.http.UserHonourBean;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;

import io.agora.vlive.protocol.model.model.RoomInfo;

import java.util.List;

/**
 * Feature: 推荐用户
 */
public class RecommendUser implements MultiItemEntity {

    private String uid;
    private String nickname;
    private String flag;
    private String age;
    private int sex;
    /**
     * Stored as given with no range check; wealthLevel is a separate value handled the same way.
     */
    private int level;
    private String vip_type;
    private String talnevia;
    private String talnevia_webp;
    private String time;//动态发布时间
    private String intro;
    private int online;
    private String location;
    private String distance;//距离
    private List<Skill> skill;
    /**
     * Kept as a string rather than a boolean; no method here interprets it.
     */
    private String isTalked;
    private List<Banner> tabs;//Banner

    /**
     * Non-null only when a room has been set; isLive depends solely on this reference.
     */
    private RoomInfo room;
    private int onlyVideo;

    private int isGoldAgent=0;//金牌主持
    private int wealthLevel;

    private int isVerfy;

    //Popular
    private int isManage=0;//房管
    private ToUserRoomInfoResponse.Trade trade;
    private UserHonourBean honour;

    /**
     * Two separate flags; getIsStartHost returns isStartHost when it equals 1 and otherwise falls
     * back to isStarHost.
     */
    private int isStartHost=0;//明星主持
    private int isStarHost=0;//超级明星主持


    /**
     * Defaults to 0 and is never derived from other fields; set it before handing the entry to a
     * multi-type adapter.
     */
    private int itemType;

    public String getAge() {
        return age;
    }

    public String getTalnevia() {
        return talnevia;
    }

    public String getTalnevia_webp() {
        return talnevia_webp;
    }

    public String getDistance() {
        return distance;
    }

    public String getFlag() {
        return flag;
    }

    public UserHonourBean getHonour() {
        return honour;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsGoldAgent() {
        return isGoldAgent;
    }

    public int getIsManage() {
        return isManage;
    }

    public int getIsStarHost() {
        // Returns the raw flag, without the fallback that getIsStartHost applies.
        return isStarHost;
    }

    public int getIsStartHost() {
        // Example: isStartHost=1 returns 1; isStartHost=0 with isStarHost=1 returns 1;
        // isStartHost=2 with isStarHost=0 returns 0, since any value other than 1 defers to
        // isStarHost.
        return isStartHost==1?isStartHost:isStarHost;
    }

    public String getIsTalked() {
        return isTalked;
    }

    public int getIsVerfy() {
        return isVerfy;
    }

    @Override
    public int getItemType() {
        return this.itemType;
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

    public int getOnlyVideo() {
        return onlyVideo;
    }

    public RoomInfo getRoom() {
        return room;
    }

    public int getSex() {
        return sex;
    }

    public List<Skill> getSkill() {
        return skill;
    }

    public List<Banner> getTabs() {
        return tabs;
    }

    public String getTime() {
        return time;
    }

    public ToUserRoomInfoResponse.Trade getTrade() {
        return trade;
    }

    public String getUid() {
        return uid;
    }

    public String getVip_type() {
        return vip_type;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public boolean isLive(){
        // Only the presence of a room counts; no field inside the room is checked.
        return getRoom()!=null;
    }

    public boolean isStarHostUser(){
        // True when either star-host flag equals 1, through the fallback in getIsStartHost; e.g.
        // isStartHost=0 and isStarHost=1 gives true.
        return getIsStartHost()==1;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setTalnevia(String talnevia) {
        this.talnevia = talnevia;
    }

    public void setTalnevia_webp(String talnevia_webp) {
        this.talnevia_webp = talnevia_webp;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setHonour(UserHonourBean honour) {
        this.honour = honour;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsGoldAgent(int isGoldAgent) {
        this.isGoldAgent = isGoldAgent;
    }

    public void setIsManage(int isManage) {
        this.isManage = isManage;
    }

    public void setIsStarHost(int isStarHost) {
        this.isStarHost = isStarHost;
    }

    public void setIsStartHost(int isStartHost) {
        // Setting this to 1 makes getIsStartHost ignore isStarHost entirely.
        this.isStartHost = isStartHost;
    }

    public void setIsTalked(String isTalked) {
        this.isTalked = isTalked;
    }

    public void setIsVerfy(int isVerfy) {
        this.isVerfy = isVerfy;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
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

    public void setOnlyVideo(int onlyVideo) {
        this.onlyVideo = onlyVideo;
    }

    public void setRoom(RoomInfo room) {
        this.room = room;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSkill(List<Skill> skill) {
        this.skill = skill;
    }

    public void setTabs(List<Banner> tabs) {
        this.tabs = tabs;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTrade(ToUserRoomInfoResponse.Trade trade) {
        this.trade = trade;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }
}
