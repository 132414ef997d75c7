/*
 * Describes the profile of one user as a response payload. ToUserRoomInfoResponse adds to
 * HttpBaseResponse a single data field of type ToUserRoom. ToUserRoom gathers counts, levels,
 * flags, media, tags, skills and nested records for that user, and the nested types Photos, Trade,
 * LiveLocation and VoiceintroBean hold the sub-records it refers to. No method computes or
 * validates anything: each accessor reads or writes one field, so what the values mean and any
 * checks on them rest with the code that fills and reads these objects. Flags are a mix of int and
 * String fields, so comparisons must match each field's declared type.
 */
package com.qy.viso.common.bean.http.like;

import com.qy.viso.common.bean.Skill;
import com.qy.viso.common.bean.http.UserChoiceResponse;
import com.qy.viso.common.bean.http.UserHonourBean;
import com.qy.viso.common.bean.http.my.TagResponse;
import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.util.List;

public class ToUserRoomInfoResponse extends HttpBaseResponse {

    /**
     * Null until setData runs; the object passed in is kept by reference, with no copy or null
     * check.
     */
    private ToUserRoom data;

    public ToUserRoom getData() {
        return data;
    }

    public void setData(ToUserRoom data) {
        this.data = data;
    }

    /**
     * Declared static, so a ToUserRoom can be built on its own, whereas Trade and LiveLocation
     * need an enclosing ToUserRoomInfoResponse and VoiceintroBean needs an enclosing ToUserRoom.
     */
    public static class ToUserRoom implements Serializable {
        private int age;
        private String talnevia;
        private String appuser;
        private String cardType;
        /**
         * Coin, gold and bean are ints, while diamond further down is a String, so arithmetic on
         * diamond requires parsing first.
         */
        private int coin;
        private String location;
        /**
         * isFollow and isfeed are int flags, but isHideSilver, isPhonePwd and isReceiveAward are
         * Strings, so a check must use the form that matches the field.
         */
        private int isFollow;
        private String phoneGuideUrl;
        private int isfeed;
        private int feedNum;
        private String isHideSilver;

        /**
         * Stored as given; no parsing or time-zone handling happens in this class.
         */
        private String time;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getFeedNum() {
            return feedNum;
        }

        public void setFeedNum(int feedNum) {
            this.feedNum = feedNum;
        }

        public String getIsHideSilver() {
            return isHideSilver;
        }

        public void setIsHideSilver(String isHideSilver) {
            this.isHideSilver = isHideSilver;
        }

        public int getIsfeed() {
            return isfeed;
        }

        public void setIsfeed(int isfeed) {
            this.isfeed = isfeed;
        }

        public String getPhoneGuideUrl() {
            return phoneGuideUrl;
        }

        public void setPhoneGuideUrl(String phoneGuideUrl) {
            this.phoneGuideUrl = phoneGuideUrl;
        }

        /**
         * followCount is declared further down; Java fields are visible across the whole class
         * body, so moving declarations around does not change what these accessors read or write.
         */
        public int getFollowCount() {
            return followCount;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public int getFriendCount() {
            return friendCount;
        }

        public void setFriendCount(int friendCount) {
            this.friendCount = friendCount;
        }

        /**
         * Two independent fields that differ only in letter case. Each has its own getter and
         * setter, so setting one leaves the other unchanged, and a caller must pick the one that
         * was actually filled.
         */
        private VoiceintroBean voiceIntro;
        private VoiceintroBean voiceintro;

        public VoiceintroBean getVoiceIntro() {
            return voiceIntro;
        }

        /**
         * Non-static inner class of ToUserRoom: new VoiceintroBean in Java needs a ToUserRoom
         * instance. All four values, duration included, are Strings, so numeric use means parsing
         * by the caller.
         */
        public class VoiceintroBean implements Serializable {
            private String auditStatus;
            private String duration;
            private String url;
            private String state;

            public String getAuditStatus() {
                return auditStatus;
            }

            public void setAuditStatus(String auditStatus) {
                this.auditStatus = auditStatus;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getUrl() {
                return url;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public void setUrl(String url) {
                this.url = url;
            }

        }

        public void setVoiceIntro(VoiceintroBean voiceIntro) {
            this.voiceIntro = voiceIntro;
        }

        public VoiceintroBean getVoiceintro() {
            return voiceintro;
        }

        public void setVoiceintro(VoiceintroBean voiceintro) {
            this.voiceintro = voiceintro;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        private int followCount;
        private int friendCount;

        /**
         * Accessors appear above the homepage_video field; declaration order has no effect on
         * them.
         */
        public String getHomepage_video() {
            return homepage_video;
        }

        public void setHomepage_video(String homepage_video) {
            this.homepage_video = homepage_video;
        }

        private String homepage_video;
        private int gold;
        private int wealthLevel;
        private String birthday;
        private String diamond;
        private int fansCount;
        private String nickname;
        private int onlineflg;
        private String headerScore;
        private String defaultIntro;
        private String remark_name;
        private String flag;
        /**
         * Each Photos entry carries only an img_url string; the list is kept exactly as set and
         * may be null.
         */
        private List<Photos> photo;
        private int realpersoncomplete;
        private String intro;
        /**
         * Holds a UserHonourBean reference as set; no default instance is created, so it is null
         * until assigned.
         */
        private UserHonourBean honour;

        private int onlyVideo;
        /**
         * An int here, unlike the String sex field of DynamicRecommendItem.
         */
        private int sex;
        private List<Skill> skills;
        /**
         * Languages, marriage and the LiveLocation country and city all reuse
         * UserChoiceResponse.ChoiceItem, so one item type serves every choice-style value on the
         * profile.
         */
        private List<UserChoiceResponse.ChoiceItem> speak_lang;
        private List<TagResponse.Tags> tag;
        private int uid;
        private int bean;
        private int bindphone;
        private String gameCenterUrl;
        private Trade trade;
        /**
         * Explicitly set to 0, which matches the default for an int field; isManage below does the
         * same, so an object whose setter is never called reports 0 for both.
         */
        private int isGoldAgent = 0;
        private int numid;
        private String email;
        private String vip_type;
        private int charmLevel;
        private int realpersonverify;
        private String awardMsg;
        /**
         * Kept as a String, so any distance comparison has to parse it first.
         */
        private String distance;
        private String isPhonePwd;
        private int isManage = 0;
        private String isReceiveAward;
        /**
         * Null until setLive_location runs; its country and city are public fields rather than
         * accessor pairs.
         */
        private LiveLocation live_location;
        private UserChoiceResponse.ChoiceItem marriage;
        private String original_name;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getTalnevia() {
            return talnevia;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public String getAppuser() {
            return appuser;
        }

        public void setAppuser(String appuser) {
            this.appuser = appuser;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public int getWealthLevel() {
            return wealthLevel;
        }

        public void setWealthLevel(int wealthLevel) {
            this.wealthLevel = wealthLevel;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getDiamond() {
            return diamond;
        }

        public void setDiamond(String diamond) {
            this.diamond = diamond;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getOnlineflg() {
            return onlineflg;
        }

        public void setOnlineflg(int onlineflg) {
            this.onlineflg = onlineflg;
        }

        public String getHeaderScore() {
            return headerScore;
        }

        public void setHeaderScore(String headerScore) {
            this.headerScore = headerScore;
        }

        public String getDefaultIntro() {
            return defaultIntro;
        }

        public void setDefaultIntro(String defaultIntro) {
            this.defaultIntro = defaultIntro;
        }

        public String getRemark_name() {
            return remark_name;
        }

        public void setRemark_name(String remark_name) {
            this.remark_name = remark_name;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        /**
         * Returns the held list itself, not a copy, so changes made by the caller show up in this
         * object.
         */
        public List<Photos> getPhoto() {
            return photo;
        }

        public void setPhoto(List<Photos> photo) {
            this.photo = photo;
        }

        public int getRealpersoncomplete() {
            return realpersoncomplete;
        }

        public void setRealpersoncomplete(int realpersoncomplete) {
            this.realpersoncomplete = realpersoncomplete;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public UserHonourBean getHonour() {
            return honour;
        }

        public void setHonour(UserHonourBean honour) {
            this.honour = honour;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getOnlyVideo() {
            return onlyVideo;
        }

        public void setOnlyVideo(int onlyVideo) {
            this.onlyVideo = onlyVideo;
        }

        /**
         * As with getPhoto, the stored list reference is handed out directly and changes through
         * it affect this object.
         */
        public List<Skill> getSkills() {
            return skills;
        }

        public void setSkills(List<Skill> skills) {
            this.skills = skills;
        }

        public List<UserChoiceResponse.ChoiceItem> getSpeak_lang() {
            return speak_lang;
        }

        public void setSpeak_lang(List<UserChoiceResponse.ChoiceItem> speak_lang) {
            this.speak_lang = speak_lang;
        }

        public List<TagResponse.Tags> getTag() {
            return tag;
        }

        public void setTag(List<TagResponse.Tags> tag) {
            this.tag = tag;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getBean() {
            return bean;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }

        public int getBindphone() {
            return bindphone;
        }

        public void setBindphone(int bindphone) {
            this.bindphone = bindphone;
        }

        public String getGameCenterUrl() {
            return gameCenterUrl;
        }

        public void setGameCenterUrl(String gameCenterUrl) {
            this.gameCenterUrl = gameCenterUrl;
        }

        /**
         * Returns the Trade reference or null; Trade itself only stores a name and a trade_id.
         */
        public Trade getTrade() {
            return trade;
        }

        public void setTrade(Trade trade) {
            this.trade = trade;
        }

        public int getIsGoldAgent() {
            return isGoldAgent;
        }

        public void setIsGoldAgent(int isGoldAgent) {
            this.isGoldAgent = isGoldAgent;
        }

        public int getNumid() {
            return numid;
        }

        public void setNumid(int numid) {
            this.numid = numid;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public int getCharmLevel() {
            return charmLevel;
        }

        public void setCharmLevel(int charmLevel) {
            this.charmLevel = charmLevel;
        }

        public int getRealpersonverify() {
            return realpersonverify;
        }

        public void setRealpersonverify(int realpersonverify) {
            this.realpersonverify = realpersonverify;
        }

        public String getAwardMsg() {
            return awardMsg;
        }

        public void setAwardMsg(String awardMsg) {
            this.awardMsg = awardMsg;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getIsPhonePwd() {
            return isPhonePwd;
        }

        public void setIsPhonePwd(String isPhonePwd) {
            this.isPhonePwd = isPhonePwd;
        }

        public int getIsManage() {
            return isManage;
        }

        public void setIsManage(int isManage) {
            this.isManage = isManage;
        }

        public String getIsReceiveAward() {
            return isReceiveAward;
        }

        public void setIsReceiveAward(String isReceiveAward) {
            this.isReceiveAward = isReceiveAward;
        }

        /**
         * Returns the stored LiveLocation or null; the caller then reads country and city straight
         * from its public fields.
         */
        public LiveLocation getLive_location() {
            return live_location;
        }

        public void setLive_location(LiveLocation live_location) {
            this.live_location = live_location;
        }

        public UserChoiceResponse.ChoiceItem getMarriage() {
            return marriage;
        }

        public void setMarriage(UserChoiceResponse.ChoiceItem marriage) {
            this.marriage = marriage;
        }

        public String getOriginal_name() {
            return original_name;
        }

        public void setOriginal_name(String original_name) {
            this.original_name = original_name;
        }
    }

    /**
     * Static and Serializable, so Photos instances can be created without an outer
     * ToUserRoomInfoResponse.
     */
    public static class Photos implements Serializable {
        private String img_url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

    /**
     * Non-static inner class of ToUserRoomInfoResponse, not of ToUserRoom, so new Trade in Java
     * needs a ToUserRoomInfoResponse instance even when used inside ToUserRoom.
     */
    public class Trade implements Serializable {

        private String name;
        private int trade_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(int trade_id) {
            this.trade_id = trade_id;
        }
    }

    /**
     * Also non-static, so it binds to an enclosing ToUserRoomInfoResponse. It has no accessors,
     * and both fields are read and written directly.
     */
    public class LiveLocation implements Serializable {
        public UserChoiceResponse.ChoiceItem country;
        public UserChoiceResponse.ChoiceItem city;

    }
}
