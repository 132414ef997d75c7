/*
 * Holds one banner entry's room data as mutable private fields, each with a plain getter and
 * setter and no logic. It implements Serializable, and every field is a String or an int, so the
 * whole object can be written by Java serialization.
 */
package com.qy.viso.common.bean;

import java.io.Serializable;

public class BannerRoomInfo implements Serializable {
    /**
     * Identifiers here are Strings, while CloseFriends keeps uid as an int, so copying between the
     * two beans needs an explicit parse or format.
     */
    private String uid;
    private String tuid;
    private String url;
    private String param;
    private String pullStream;
    private String numid;
    private String roombg;
    private String nickname;
    private String talnevia;
    /**
     * Kept as an int, not a boolean, and never tested by this class; it reads 0 until setIsLive is
     * called.
     */
    private int isLive;

    public String getTalnevia() {
        return talnevia;
    }

    public void setTalnevia(String talnevia) {
        this.talnevia = talnevia;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public String getNumid() {
        return numid;
    }

    public void setNumid(String numid) {
        this.numid = numid;
    }

    public String getRoombg() {
        return roombg;
    }

    public void setRoombg(String roombg) {
        this.roombg = roombg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getPullStream() {
        return pullStream;
    }

    public void setPullStream(String pullStream) {
        this.pullStream = pullStream;
    }
}
