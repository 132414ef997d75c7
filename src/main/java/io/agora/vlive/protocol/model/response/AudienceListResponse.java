/*
 * Models a paged audience list: data holds a RoomProfile whose list carries AudienceInfo entries,
 * with count, total and a next cursor string. Each AudienceInfo mixes public fields with
 * accessors, turns isHide into a boolean, picks one display level from three level fields, and can
 * be reduced to a GiftUser.
 */
package io.agora.vlive.protocol.model.response;

import io.agora.vlive.protocol.model.model.GiftUser;

import java.util.List;

public class AudienceListResponse extends Response {
    public static class AudienceInfo {
        public String userId;
        public String nickname;
        public String talnevia;
        public String uid;
        public int sex;
        public int isHide;
        public int isManager;
        public int level = 0;
        public int charmLevel = 0;
        public int wealthLevel = 0;
        public String vip_type;
        private UserHonourBeanSeat honour;

        /**
         * Copies only userId, nickname and talnevia; uid, sex, the level fields, vip_type and
         * honour are not carried into the GiftUser.
         */
        public GiftUser getGiftUser(){
            GiftUser user = new GiftUser();
            user.userId = userId;
            user.nickname = nickname;
            user.talnevia = talnevia;
            return user;
        }

        public int getCharmLevel() {
            return charmLevel;
        }

        public void setCharmLevel(int charmLevel) {
            this.charmLevel = charmLevel;
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public int getWealthLevel() {
            return wealthLevel;
        }

        public void setWealthLevel(int wealth_level) {
            this.wealthLevel = wealth_level;
        }

        /**
         * Only an isHide of exactly 1 counts as hidden; 0, 2 or negative values all return false.
         */
        public boolean isHidden() {
            return isHide == 1;
        }

        /**
         * Returns the first positive value of level, charmLevel, wealthLevel in that order: with
         * level 0, charmLevel 3, wealthLevel 7 it gives 3; if level and charmLevel are both
         * non-positive, wealthLevel is returned as is, even when 0 or negative.
         */
        public int getLevel() {
            return (level > 0) ? level : (charmLevel > 0) ? charmLevel : wealthLevel;
        }

        public int getSex(){
            return sex;
        }

        public void setSex(int sex){
            this.sex = sex;
        }

        public UserHonourBeanSeat getHonour() {
            return honour;
        }

        public void setHonour(UserHonourBeanSeat honour) {
            this.honour = honour;
        }

        /**
         * Leaves out honour, so the seat data never shows in this string.
         */
        @Override
        public String toString() {
            return "AudienceInfo{" +
                    "userId='" + userId + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", talnevia='" + talnevia + '\'' +
                    ", uid='" + uid + '\'' +
                    ", sex=" + sex +
                    ", isHide=" + isHide +
                    ", isManager=" + isManager +
                    ", level=" + level +
                    ", charmLevel=" + charmLevel +
                    ", wealthLevel=" + wealthLevel +
                    ", vip_type='" + vip_type + '\'' +
                    '}';
        }
    }

    /**
     * As a non-static inner class, a RoomProfile constructed in Java code needs an enclosing
     * AudienceListResponse instance.
     */
    public class RoomProfile {
        public int count;
        public List<AudienceInfo> list;
        public String next;
        public int total;
    }

    public RoomProfile data;
}
