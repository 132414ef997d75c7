/*
 * Response whose data, SweetResData, carries the content strings, both sides' nicknames and faces,
 * the current level, titles, friend days and three lists of nested items. All nested types are
 * static, so each can be built without a SweetDataResponse. Their fields have no access modifier,
 * which lets other classes in this package read and write them directly, bypassing the setters.
 */
package com.netease.nim.uikit.bean;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class SweetDataResponse extends HttpBaseResponse {
    private SweetResData data;

    public SweetResData getData() {
        return data;
    }

    public void setData(SweetResData data) {
        this.data = data;
    }

    /**
     * Numbers arrive in mixed types: currentlevel is an int, while befriend and frienddays are
     * Strings that callers must compare or parse themselves. Any of the three lists may be null
     * when unset.
     */
    public static class SweetResData {
        String imcontent;
        String giftcontent;
        String videocontent;
        String tnick;
        String tappface;
        int currentlevel;
        List<SimpleText> detaillist;
        List<SweetImgBean> describe;
        List<SweetPower> sweetpower;
        /**
         * Compared as a String, so "1" matches a friend, while an int 1 or a null would not.
         */
        String befriend; //好友关系,0=非好友 1=好友 2=是自己
        String fappface;
        String fnick;
        String frienddays; //好友时间,天
        String levelsubtitle;
        String tuid;
        String leveltitle;

        public String getBefriend() {
            return befriend;
        }

        public int getCurrentlevel() {
            return currentlevel;
        }

        public List<SweetImgBean> getDescribe() {
            return describe;
        }

        public List<SimpleText> getDetaillist() {
            return detaillist;
        }

        public String getFappface() {
            return fappface;
        }

        public String getFnick() {
            return fnick;
        }

        public String getFrienddays() {
            return frienddays;
        }

        public String getGiftcontent() {
            return giftcontent;
        }

        public String getImcontent() {
            return imcontent;
        }

        public String getLevelsubtitle() {
            return levelsubtitle;
        }

        public String getLeveltitle() {
            return leveltitle;
        }

        public List<SweetPower> getSweetpower() {
            return sweetpower;
        }

        public String getTappface() {
            return tappface;
        }

        public String getTnick() {
            return tnick;
        }

        public String getTuid() {
            return tuid;
        }

        public String getVideocontent() {
            return videocontent;
        }

        public void setBefriend(String befriend) {
            this.befriend = befriend;
        }

        public void setCurrentlevel(int currentlevel) {
            this.currentlevel = currentlevel;
        }

        public void setDetaillist(List<SimpleText> detaillist) {
            this.detaillist = detaillist;
        }

        public void setFappface(String fappface) {
            this.fappface = fappface;
        }

        public void setFnick(String fnick) {
            this.fnick = fnick;
        }

        public void setFrienddays(String frienddays) {
            this.frienddays = frienddays;
        }

        public void setGiftcontent(String giftcontent) {
            this.giftcontent = giftcontent;
        }

        public void setImcontent(String imcontent) {
            this.imcontent = imcontent;
        }

        public void setLevelsubtitle(String levelsubtitle) {
            this.levelsubtitle = levelsubtitle;
        }

        public void setLeveltitle(String leveltitle) {
            this.leveltitle = leveltitle;
        }

        public void setSweetpower(List<SweetPower> sweetpower) {
            this.sweetpower = sweetpower;
        }

        public void setTappface(String tappface) {
            this.tappface = tappface;
        }

        public void setTnick(String tnick) {
            this.tnick = tnick;
        }

        public void setTuid(String tuid) {
            this.tuid = tuid;
        }

        public void setVideocontent(String videocontent) {
            this.videocontent = videocontent;
        }
    }

    /**
     * Holds an index list together with min and max ints. No code here relates them, so min may
     * exceed max and the list may be null or empty.
     */
    public static class SweetPower {
        List<Integer> index;
        int max;
        int min;

        public List<Integer> getIndex() {
            return index;
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        public void setIndex(List<Integer> index) {
            this.index = index;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public void setMin(int min) {
            this.min = min;
        }
    }

    /**
     * A title and a content string, used as the entries of detaillist.
     */
    public static class SimpleText {
        String title;
        String content;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Like SimpleText, with two extra strings, img and img_selected. It is used as the entries of
     * describe.
     */
    public static class SweetImgBean {
        String title;
        String content;
        String img;
        String img_selected;

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public String getImg_selected() {
            return img_selected;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setImg_selected(String img_selected) {
            this.img_selected = img_selected;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
