/*
 * Carries a payload of mixed configuration values in CfgResourceData, mostly strings plus a few
 * ints. The outer class exposes that payload both through its accessors and as a public field.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class CfgResourceResponse extends HttpBaseResponse {
    /**
     * Public as well as accessor-backed, so code can read or replace data directly without going
     * through setData.
     */
    public CfgResourceData data;

    public CfgResourceData getData() {
        return data;
    }

    public void setData(CfgResourceData data) {
        this.data = data;
    }

    /**
     * Inner, non-static class: each instance belongs to an enclosing CfgResourceResponse, so
     * direct construction needs response.new CfgResourceData().
     */
    public class CfgResourceData {
        private String talnevia;
        private String btnMsg;
        private String coupon;
        /**
         * isRemind is a String rather than a boolean, so callers compare its text; it is null
         * until set.
         */
        private String isRemind;
        private String nickname;
        private String signAward;
        private String signAwardDes;
        /**
         * unfinish, skillFlag and levelVersion are the only int fields here; each reads 0 when
         * never set, which callers cannot tell apart from an explicit 0.
         */
        private int unfinish;
        /**
         * remain is kept as a String, so it is null rather than 0 when never set.
         */
        private String remain;
        private int skillFlag;
        private String remainDes;
        private String msg;
        private int levelVersion;
        /**
         * masterLevelURL is stored exactly as given; nothing here checks its format.
         */
        private String masterLevelURL;

        public String getTalnevia() {
            return talnevia;
        }

        public String getBtnMsg() {
            return btnMsg;
        }

        public String getCoupon() {
            return coupon;
        }

        public String getIsRemind() {
            return isRemind;
        }

        public int getLevelVersion() {
            return levelVersion;
        }

        public String getMasterLevelURL() {
            return masterLevelURL;
        }

        public String getMsg() {
            return msg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRemain() {
            return remain;
        }

        public String getRemainDes() {
            return remainDes;
        }

        public String getSignAward() {
            return signAward;
        }

        public String getSignAwardDes() {
            return signAwardDes;
        }

        public int getSkillFlag() {
            return skillFlag;
        }

        public int getUnfinish() {
            return unfinish;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public void setBtnMsg(String btnMsg) {
            this.btnMsg = btnMsg;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public void setIsRemind(String isRemind) {
            this.isRemind = isRemind;
        }

        public void setLevelVersion(int levelVersion) {
            this.levelVersion = levelVersion;
        }

        public void setMasterLevelURL(String masterLevelURL) {
            this.masterLevelURL = masterLevelURL;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRemain(String remain) {
            this.remain = remain;
        }

        public void setRemainDes(String remainDes) {
            this.remainDes = remainDes;
        }

        public void setSignAward(String signAward) {
            this.signAward = signAward;
        }

        public void setSignAwardDes(String signAwardDes) {
            this.signAwardDes = signAwardDes;
        }

        public void setSkillFlag(int skillFlag) {
            this.skillFlag = skillFlag;
        }

        public void setUnfinish(int unfinish) {
            this.unfinish = unfinish;
        }
    }
}
