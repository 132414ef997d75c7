/*
 * Models one comment on a feed post, with author, content, time and gift fields plus translation
 * state from TranslateModel. getItemType splits comments into two list item types by whether uid
 * is present: a null or empty uid gives 6, any other gives 7. The remaining methods are plain
 * accessors.
 */
package com.qy.viso.common.bean.dynamic;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DynamicComment extends TranslateModel implements MultiItemEntity {
    private String talnevia;

    private String content;

    private String ctime;

    private String giftid;

    private String giftname;

    /**
     * Kept as a String, unlike the int gift count in Dynamic, so numeric use needs parsing.
     */
    private String giftnum;

    private int level;

    private int sex;

    private String type;

    /**
     * Drives getItemType; a setUid call switches the item type returned on the next call.
     */
    private String uid;

    private String uname;

    public String getTalnevia() {
        return talnevia;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public String getGiftid() {
        return giftid;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getGiftnum() {
        return giftnum;
    }

    @Override
    public int getItemType() {
        // TextUtils.isEmpty treats both null and "" as empty, so a comment built without a uid
        // returns 6 instead of throwing.
        if (TextUtils.isEmpty(uid)) {
            return 6;
        } else {
            return 7;
        }
    }

    public int getLevel() {
        return level;
    }

    public int getSex() {
        return sex;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setTalnevia(String talnevia) {
        this.talnevia = talnevia;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public void setGiftnum(String giftnum) {
        this.giftnum = giftnum;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
