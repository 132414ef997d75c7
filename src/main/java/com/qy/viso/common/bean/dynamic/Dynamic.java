/*
 * Models one feed post returned over HTTP, with author details, content, media, counters, comments
 * and translation state inherited from TranslateModel. Its only logic is getItemType, which
 * derives a list item type from type and the number of images so a multi-type list adapter can
 * pick a layout per post. Every other method is plain get or set access with no validation and no
 * link between fields.
 */
package com.qy.viso.common.bean.dynamic;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qy.viso.common.bean.http.UserHonourBean;

import java.util.List;

/**
 * http 返回动态消息
 */
public class Dynamic extends TranslateModel implements MultiItemEntity {

    private String age;
    private String talnevia;
    /**
     * Stored separately from comments; neither setter updates the other, so the count can differ
     * from comments.size().
     */
    private int commentnum;
    private List<DynamicComment> comments;
    private String content;
    private String dynamic_id;
    /**
     * An int here, while DynamicComment keeps its giftnum as a String.
     */
    private int giftnum;
    private String gold;
    private UserHonourBean honour;
    /**
     * Only its size matters to getItemType; a null or empty list makes a "pic" post fall back to
     * the plain-text type 5.
     */
    private List<DynamicImg> imgs;
    private int is_show;
    private int level;
    private String location;
    private int noticeflg;
    private int online;
    private String paynum;
    /**
     * Stays 0 when never set.
     */
    private int roomId;
    private int sex;
    private String show_msg;
    private String time;
    private String type;
    private String uid;
    private String uname;
    /**
     * Single media entry for video posts, reusing the image bean; getItemType returns 2 for
     * "video" without looking at this field.
     */
    private DynamicImg video;
    private String vip_type;
    private int visible;
    private int wealthLevel;
    /**
     * zanflg, zannum and iszan are separate fields; setting one does not change the others.
     */
    private int zanflg;
    private int zannum;

    private boolean iszan = false;//是否赞了
    private int isGoldAgent = 0;//是否是黄金代理
    private int isManage = 0;//是否是管理

    public String getAge() {
        return age;
    }

    public String getTalnevia() {
        return talnevia;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }

    public int getGiftnum() {
        return giftnum;
    }

    public String getGold() {
        return gold;
    }

    public UserHonourBean getHonour() {
        return honour;
    }

    public List<DynamicImg> getImgs() {
        return imgs;
    }

    public int getIsGoldAgent() {
        return isGoldAgent;
    }

    public int getIsManage() {
        return isManage;
    }

    public int getIs_show() {
        return is_show;
    }

    @Override
    public int getItemType() {
        // A null type skips both branches and yields 5.
        if (type != null) {
            // "pic" counts as a picture post only when it has at least one image, and equals makes
            // the match case-sensitive.
            if (type.equals("pic") && getImgs() != null && getImgs().size() > 0) {//图文
                // Maps image count to item type: 1 image gives 1, 2 images give 3, and 3 or more
                // give 4, so a post with 9 images returns 4.
                if (getImgs().size() == 1) {
                    return 1;
                } else if (getImgs().size() == 2) {
                    return 3;
                } else {
                    return 4;
                }
            } else if (type.equals("video")) {//视频
                return 2;
            }
        }
        // Reached for any other type string, a null type, or "pic" without images.
        return 5;//普通文本
    }

    public int getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    public int getNoticeflg() {
        return noticeflg;
    }

    public int getOnline() {
        return online;
    }

    public String getPaynum() {
        return paynum;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getSex() {
        return sex;
    }

    public String getShow_msg() {
        return show_msg;
    }

    public String getTime() {
        return time;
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

    public DynamicImg getVideo() {
        return video;
    }

    public String getVip_type() {
        return vip_type;
    }

    public int getVisible() {
        return visible;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public int getZanflg() {
        return zanflg;
    }

    public int getZannum() {
        return zannum;
    }

    public boolean isIszan() {
        return iszan;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setTalnevia(String talnevia) {
        this.talnevia = talnevia;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    public void setComments(List<DynamicComment> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public void setGiftnum(int giftnum) {
        this.giftnum = giftnum;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setHonour(UserHonourBean honour) {
        this.honour = honour;
    }

    public void setImgs(List<DynamicImg> imgs) {
        this.imgs = imgs;
    }

    public void setIsGoldAgent(int isGoldAgent) {
        this.isGoldAgent = isGoldAgent;
    }

    public void setIsManage(int isManage) {
        this.isManage = isManage;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public void setIszan(boolean iszan) {
        this.iszan = iszan;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNoticeflg(int noticeflg) {
        this.noticeflg = noticeflg;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setPaynum(String paynum) {
        this.paynum = paynum;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setShow_msg(String show_msg) {
        this.show_msg = show_msg;
    }

    public void setTime(String time) {
        this.time = time;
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

    public void setVideo(DynamicImg video) {
        this.video = video;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public void setZanflg(int zanflg) {
        this.zanflg = zanflg;
    }

    public void setZannum(int zannum) {
        this.zannum = zannum;
    }
}
