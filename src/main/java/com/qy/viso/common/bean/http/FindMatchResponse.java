/*
 * Carries one payload of int counters and flags, single strings and several string arrays. The
 * class only stores values, and its array getters and setters pass the same array object through
 * without copying.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class FindMatchResponse extends HttpBaseResponse {
    private FindMatchData data;

    public FindMatchData getData() {
        return data;
    }

    public void setData(FindMatchData data) {
        this.data = data;
    }

    /**
     * Inner, non-static class, so direct construction needs an enclosing FindMatchResponse, as in
     * response.new FindMatchData().
     */
    public class FindMatchData{
        private String tab;
        /**
         * near, free_num, video_update, newreg, suliao_count and guide_fast_chat are ints, each 0
         * when never set.
         */
        private int near;
        private int free_num;
        private String video_bg;
        private String videopa_tips;
        /**
         * The String[] fields suliao_face, near_face, new_face, supei_boy, supei_girl and
         * supei_face are null when never set, so check before iterating or reading their length.
         */
        private String[] suliao_face;

        private int video_update;
        private String[] near_face;
        private String[] new_face;
        /**
         * suliao_price is a String, so any arithmetic on it needs parsing by the caller; it is
         * null rather than 0 when unset.
         */
        private String suliao_price;
        private int newreg;
        private int suliao_count;
        private String[] supei_boy;
        private String[] supei_girl;
        private String[] supei_face;

        private int guide_fast_chat;

        public int getFree_num() {
            return free_num;
        }

        public int getGuide_fast_chat() {
            return guide_fast_chat;
        }

        public int getNear() {
            return near;
        }

        /**
         * Returns the stored array itself, so writing into it changes this bean's contents.
         */
        public String[] getNear_face() {
            return near_face;
        }

        public String[] getNew_face() {
            return new_face;
        }

        public int getNewreg() {
            return newreg;
        }

        public int getSuliao_count() {
            return suliao_count;
        }

        public String[] getSuliao_face() {
            return suliao_face;
        }

        public String getSuliao_price() {
            return suliao_price;
        }

        public String[] getSupei_boy() {
            return supei_boy;
        }

        public String[] getSupei_face() {
            return supei_face;
        }

        public String[] getSupei_girl() {
            return supei_girl;
        }

        public String getTab() {
            return tab;
        }

        public String getVideo_bg() {
            return video_bg;
        }

        public int getVideo_update() {
            return video_update;
        }

        public String getVideopa_tips() {
            return videopa_tips;
        }

        public void setFree_num(int free_num) {
            this.free_num = free_num;
        }

        public void setGuide_fast_chat(int guide_fast_chat) {
            this.guide_fast_chat = guide_fast_chat;
        }

        public void setNear(int near) {
            this.near = near;
        }

        /**
         * Keeps the caller's array reference, so later changes the caller makes to that array show
         * through near_face.
         */
        public void setNear_face(String[] near_face) {
            this.near_face = near_face;
        }

        public void setNew_face(String[] new_face) {
            this.new_face = new_face;
        }

        public void setNewreg(int newreg) {
            this.newreg = newreg;
        }

        public void setSuliao_count(int suliao_count) {
            this.suliao_count = suliao_count;
        }

        public void setSuliao_face(String[] suliao_face) {
            this.suliao_face = suliao_face;
        }

        public void setSuliao_price(String suliao_price) {
            this.suliao_price = suliao_price;
        }

        public void setSupei_boy(String[] supei_boy) {
            this.supei_boy = supei_boy;
        }

        public void setSupei_face(String[] supei_face) {
            this.supei_face = supei_face;
        }

        public void setSupei_girl(String[] supei_girl) {
            this.supei_girl = supei_girl;
        }

        public void setTab(String tab) {
            this.tab = tab;
        }

        public void setVideo_bg(String video_bg) {
            this.video_bg = video_bg;
        }

        public void setVideo_update(int video_update) {
            this.video_update = video_update;
        }

        public void setVideopa_tips(String videopa_tips) {
            this.videopa_tips = videopa_tips;
        }
    }

}
