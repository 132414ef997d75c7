/*
 * Plain data holder for one entry with an id, title, subcontent text, a talnevia string, a level
 * and an is_top number, each read and written through an unchecked getter and setter.
 */
package com.qy.viso.utils.protocols;

public class SecretFriendBean {

    /**
     * Strings stay null and the two ints stay 0 until a setter runs; no getter substitutes a
     * default.
     */
    private String uid;
    private String title;
    private String subcontent;
    private String talnevia;
    private int level;
    private int is_top;

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getSubcontent() {
        return subcontent;
    }

    public String getTalnevia() {
        return talnevia;
    }

    public int getLevel() {
        return level;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubcontent(String subcontent) {
        this.subcontent = subcontent;
    }

    public void setTalnevia(String talnevia) {
        this.talnevia = talnevia;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }
}
