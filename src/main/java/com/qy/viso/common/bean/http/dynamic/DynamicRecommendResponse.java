/*
 * Carries recommended users, each with their own feed of Dynamic posts. data holds a
 * DynamicRecommendListData whose list contains DynamicRecommendItem entries, and each item bundles
 * age, nickname, sex, uid, the two talnevia strings and a feed list. No method transforms data;
 * accessors just read or write single fields.
 */
package com.qy.viso.common.bean.http.dynamic;

import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class DynamicRecommendResponse extends HttpBaseResponse {
    private DynamicRecommendListData data;

    public DynamicRecommendListData getData() {
        return data;
    }

    public void setData(DynamicRecommendListData data) {
        this.data = data;
    }


    /**
     * Declared static, so it can be created without a DynamicRecommendResponse instance, unlike
     * DynamicRecommendItem below.
     */
    public static class DynamicRecommendListData {
        /**
         * Only a getter exists for this field; no method of this class assigns it, so getList
         * returns whatever was put into the field by other means, or null.
         */
        private List<DynamicRecommendItem> list;

        public List<DynamicRecommendItem> getList() {
            return list;
        }
    }

    /**
     * Non-static inner class: new DynamicRecommendItem in Java needs an enclosing
     * DynamicRecommendResponse.
     */
    public class DynamicRecommendItem {
        private int age;
        private String talnevia;
        private String talnevia_webp;
        /**
         * Each item nests its own list of posts, so a full result is a two-level structure of
         * users and their Dynamic entries.
         */
        private List<Dynamic> feed;
        private String nickname;
        /**
         * Sex is a String here but an int in ToUserRoomInfoResponse.ToUserRoom, so code moving
         * values between the two must convert.
         */
        private String sex;
        private int uid;

        public int getAge() {
            return age;
        }

        public String getTalnevia() {
            return talnevia;
        }

        public String getTalnevia_webp() {
            return talnevia_webp;
        }

        public List<Dynamic> getFeed() {
            return feed;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public int getUid() {
            return uid;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public void setTalnevia_webp(String talnevia_webp) {
            this.talnevia_webp = talnevia_webp;
        }

        public void setFeed(List<Dynamic> feed) {
            this.feed = feed;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
