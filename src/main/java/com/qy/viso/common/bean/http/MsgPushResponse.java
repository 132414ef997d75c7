/*
 * Wraps one MsgPush object as the data of an HttpBaseResponse. MsgPush is a flat holder of
 * twenty-five int values, two lists of Integer and one String, each with a plain getter and setter
 * that neither validates nor transforms. MsgPush is a static nested class, so it can be created
 * without a MsgPushResponse instance, and any number of its values can be set in any order.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class MsgPushResponse extends HttpBaseResponse {

    /**
     * Null until setData runs, so getData can return null.
     */
    private MsgPush data;

    public MsgPush getData() {
        return data;
    }

    public void setData(MsgPush data) {
        this.data = data;
    }

    /**
     * Every int field starts at 0 and keeps it when no value is set, so a default and an explicit
     * 0 look the same. Code that changes a setting must write it through the matching setter,
     * because no other member derives or syncs these values.
     */
    public static class MsgPush {
        private int fast_chat_video;
        private int fast_chat_voice;
        /**
         * hidden_location and hidden_wtop1 are single ints, while the related hiddenlive and
         * hiddenrec below are lists. The lists stay null, not empty, when never set.
         */
        private int hidden_location;
        private int hidden_wtop1;
        /**
         * Lists of boxed Integer start as null and may hold null elements, so unboxing an element
         * straight into an int can throw NullPointerException.
         */
        private List<Integer> hiddenlive;
        private List<Integer> hiddenrec;
        /**
         * The five imdnd-prefixed values are separate ints with independent setters; nothing here
         * keeps them consistent with one another.
         */
        private int imdnd;
        private int imdnd_approve;
        private int imdnd_level;
        private int imdnd_location;
        private int imdnd_sex;
        private int invisible;
        private int linkmic;
        private int live;
        private int minvisible;
        private int mystery;
        private int only_video;
        private int pk_invite_set;
        private int popularize;
        private int preview;
        private int shield_contact;
        private int strange;
        private int strange_realtime;
        private int sweet;
        /**
         * tab is the only String field and stays null when never set.
         */
        private String tab;
        /**
         * Here tips is an int, so a missing value reads as 0 rather than null.
         */
        private int tips;
        private int video_auth;
        private int yueliao;

        public int getFast_chat_video() {
            return fast_chat_video;
        }

        public int getFast_chat_voice() {
            return fast_chat_voice;
        }

        public int getHidden_location() {
            return hidden_location;
        }

        public int getHidden_wtop1() {
            return hidden_wtop1;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing elements through it
         * changes this MsgPush; getHiddenrec behaves the same.
         */
        public List<Integer> getHiddenlive() {
            return hiddenlive;
        }

        public List<Integer> getHiddenrec() {
            return hiddenrec;
        }

        public int getImdnd() {
            return imdnd;
        }

        public int getImdnd_approve() {
            return imdnd_approve;
        }

        public int getImdnd_level() {
            return imdnd_level;
        }

        public int getImdnd_location() {
            return imdnd_location;
        }

        public int getImdnd_sex() {
            return imdnd_sex;
        }

        public int getInvisible() {
            return invisible;
        }

        public int getLinkmic() {
            return linkmic;
        }

        public int getLive() {
            return live;
        }

        public int getMinvisible() {
            return minvisible;
        }

        public int getMystery() {
            return mystery;
        }

        public int getOnly_video() {
            return only_video;
        }

        public int getPk_invite_set() {
            return pk_invite_set;
        }

        public int getPopularize() {
            return popularize;
        }

        public int getPreview() {
            return preview;
        }

        public int getShield_contact() {
            return shield_contact;
        }

        public int getStrange() {
            return strange;
        }

        public int getStrange_realtime() {
            return strange_realtime;
        }

        public int getSweet() {
            return sweet;
        }

        public String getTab() {
            return tab;
        }

        public int getTips() {
            return tips;
        }

        public int getVideo_auth() {
            return video_auth;
        }

        public int getYueliao() {
            return yueliao;
        }

        /**
         * Each setter only assigns its field and has no side effects, so setters can run in any
         * order and any subset can be set.
         */
        public void setFast_chat_video(int fast_chat_video) {
            this.fast_chat_video = fast_chat_video;
        }

        public void setFast_chat_voice(int fast_chat_voice) {
            this.fast_chat_voice = fast_chat_voice;
        }

        public void setHidden_location(int hidden_location) {
            this.hidden_location = hidden_location;
        }

        public void setHidden_wtop1(int hidden_wtop1) {
            this.hidden_wtop1 = hidden_wtop1;
        }

        /**
         * Stores the reference as given, so later changes to the caller's list show through
         * getHiddenlive; passing null clears the value.
         */
        public void setHiddenlive(List<Integer> hiddenlive) {
            this.hiddenlive = hiddenlive;
        }

        public void setHiddenrec(List<Integer> hiddenrec) {
            this.hiddenrec = hiddenrec;
        }

        public void setImdnd(int imdnd) {
            this.imdnd = imdnd;
        }

        public void setImdnd_approve(int imdnd_approve) {
            this.imdnd_approve = imdnd_approve;
        }

        public void setImdnd_level(int imdnd_level) {
            this.imdnd_level = imdnd_level;
        }

        public void setImdnd_location(int imdnd_location) {
            this.imdnd_location = imdnd_location;
        }

        public void setImdnd_sex(int imdnd_sex) {
            this.imdnd_sex = imdnd_sex;
        }

        public void setInvisible(int invisible) {
            this.invisible = invisible;
        }

        public void setLinkmic(int linkmic) {
            this.linkmic = linkmic;
        }

        public void setLive(int live) {
            this.live = live;
        }

        public void setMinvisible(int minvisible) {
            this.minvisible = minvisible;
        }

        public void setMystery(int mystery) {
            this.mystery = mystery;
        }

        public void setOnly_video(int only_video) {
            this.only_video = only_video;
        }

        public void setPk_invite_set(int pk_invite_set) {
            this.pk_invite_set = pk_invite_set;
        }

        public void setPopularize(int popularize) {
            this.popularize = popularize;
        }

        public void setPreview(int preview) {
            this.preview = preview;
        }

        public void setShield_contact(int shield_contact) {
            this.shield_contact = shield_contact;
        }

        public void setStrange(int strange) {
            this.strange = strange;
        }

        public void setStrange_realtime(int strange_realtime) {
            this.strange_realtime = strange_realtime;
        }

        public void setSweet(int sweet) {
            this.sweet = sweet;
        }

        /**
         * Accepts null, which getTab then returns unchanged.
         */
        public void setTab(String tab) {
            this.tab = tab;
        }

        public void setTips(int tips) {
            this.tips = tips;
        }

        public void setVideo_auth(int video_auth) {
            this.video_auth = video_auth;
        }

        public void setYueliao(int yueliao) {
            this.yueliao = yueliao;
        }
    }

}
