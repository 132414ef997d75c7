/*
 * Models the reply to a pay-configuration request. It is an HttpBaseResponse subclass whose data
 * field holds one PayBean, which carries rates, text, URLs and many int switches. PayBean links to
 * the nested Adx, Pay, PartyConf and ChargeQa blocks and to a list of BigGift entries, all
 * declared here as non-static inner classes. Most int switches are plain values read through
 * getters, but three of them also have boolean helpers that count exactly 1 as on. BigGift defines
 * equals and hashCode from giftid and version only, so lists and hash collections match entries by
 * those two values.
 */
package com.qy.viso.common.bean.http.pay;

import com.qy.viso.common.bean.MyAds;
import com.qy.viso.common.bean.MyIcons;
import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Carries a single PayBean under data; the field defaults to null until setData runs or it is
 * filled from a payload, so readers should check it before going deeper.
 */
public class PayProportionResponse extends HttpBaseResponse {

    private PayBean data;

    public PayBean getData() {
        return data;
    }

    public void setData(PayBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one in code needs an enclosing instance (outer.new
     * PayBean()). Values pass through getters and setters unchanged; the only logic is the three
     * boolean helpers below.
     */
    public class PayBean {
        private int rate;

        private String time_rang;
        private String location;
        private String lang;
        private String image;
        private String video;
        private String voice;
        private int noimvideo;
        private int novideo;
        private int noyueliao;
        private String honor_desc; //荣誉称号描述
        /**
         * Nested blocks such as adx, ads and myicon start null and stay null when the payload
         * leaves them out, so chained calls like getAdx().getImg() need a null check first.
         */
        private Adx adx;
        private MyAds ads;
        private MyIcons myicon;
        private String isVideoCoupon;//用户账号视频赠送开关是否开启
        private String couponDes;//视频赠送文字描述
        private String videoCouponNum;//赠送视频条数
        private String vip_type;//会员购买界面的落地（去支付或者去兑换码）页面，有vip则去购买，noVip则去兑换码

        private int first_pay;
        //首页信封图片
        private String week_top1_url;
        //首页开关
        private int focus_tabs;
        private String cancer_url;
        //邀请好友
        private String invite_url;
        private String invite_tips;
        //公告地址
        private String newrank_url;
        //推屏
        private int screenshot_flg = 1;
        /**
         * These three flags are public and are also read by the boolean helpers below. Each counts
         * as on only when it equals exactly 1, so any other value, including an unexpected 2,
         * reads as off. Each starts at 0.
         */
        public int isCheckFace = 0;
        public int isShowGame = 0;//是否推游戏
        //隐藏开关，1为需要隐藏，0不隐藏
        public int isHideLine = 0;

        //掉话任务时长，0则未关闭掉话
        private int cancleCallMission;
        //掉话任务所需时长
        private int missionTickSecond;
        //视频所需时长
        private int videoSecond;
        //掉话任务所需权限,0未打开，1已打开
        private int missionAuth;
        //任务说明
        private String missionCost;

        //地区访问打开
        private int cdlocation;
        //是否显示缘分颜色字段
        private boolean is_meet_show;

        private String global_bg;
        //小鸡奖励模式 1开启，0关闭
        private int xiaona;

        /**
         * Party settings arrive in two places: this nested block and the separate partyAuth,
         * partyAudioAuth and partyVideoAuth ints further down. They are stored independently, and
         * nothing here keeps them in step.
         */
        private PartyConf partyConf;

        private List<CountryTab> country;
        /**
         * Wraps a single int array; see Pay below.
         */
        private Pay pay;
        private int partyAuth;//派对权限0关闭 1开启
        private int partyAudioAuth;//派对语音通话权限
        private int partyVideoAuth;//派对视频通话权限
        /**
         * Kept by reference: getNotabs returns this same array, so changes made through the result
         * show up in this bean, and it is null until set.
         */
        private int[] notabs;
        private int nobar;
        private int is_slide;
        private PayMsg payMsg;
        private String make_url;
        private String boy_make_url;
        /**
         * Entries compare by giftid and version through BigGift.equals, so contains or indexOf on
         * this list match on those two values rather than on the url or download fields.
         */
        private List<BigGift> biggift;
        //中秋打灯
        private String fireworksUrl;
        // 充值规则
        private ChargeQa charge_qa;
        //第一次充值提示
        private String firstChargePrompt;
        //幸运礼物
        private String lucky_gifts_rules;
        // 幸运礼物规则
        private String lucky_gifts_rules_desc;
        // 挑战关卡提示
        private String gamePrompt = null;

        /**活动url*/
        private String taskUrl;//新人任务
        private String phoneGuideUrl;

        /**
         * For example, isHideLine 1 gives true, while 0 or 2 give false. setHidden writes only 1
         * or 0, so a round trip through it turns any other stored value into 0 or 1.
         */
        public boolean isHidden(){
            return isHideLine == 1 ? true : false;
        }

        public void setHidden(boolean isHideLine) {
            this.isHideLine = isHideLine ? 1 : 0;
        }

        /**
         * Same exactly-1 rule as isHidden, applied to isShowGame; the local variable changes
         * nothing about the result.
         */
        public boolean shouldShowGame(){
            boolean result = isShowGame == 1 ? true : false;
            return result;
        }

        /**
         * Same exactly-1 rule, applied to isCheckFace; a value of -1 or 2 yields false.
         */
        public boolean shouldCheckFace(){
            return isCheckFace == 1 ? true : false;
        }


        /**
         * The explicit null initializer matches the default, so this returns null until
         * setGamePrompt runs or the field is filled.
         */
        public String getGamePrompt() {
            return gamePrompt;
        }

        public void setGamePrompt(String gamePrompt) {
            this.gamePrompt = gamePrompt;
        }

        public List<BigGift> getBiggift() {
            return biggift;
        }

        public void setBiggift(List<BigGift> biggift) {
            this.biggift = biggift;
        }

        public void setIs_slide(int is_slide) {
            this.is_slide = is_slide;
        }

        public int getIs_slide() {
            return is_slide;
        }

        public String getGlobal_bg() {
            return global_bg;
        }

        public void setGlobal_bg(String global_bg) {
            this.global_bg = global_bg;
        }

        public MyIcons getMyicon() {
            return myicon;
        }

        public void setMyicon(MyIcons myicon) {
            this.myicon = myicon;
        }

        public int getXiaona() {
            return xiaona;
        }

        public void setXiaona(int xiaona) {
            this.xiaona = xiaona;
        }

        public MyAds getAds() {
            return ads;
        }

        public void setAds(MyAds ads) {
            this.ads = ads;
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public String getCouponDes() {
            return couponDes;
        }

        public void setCouponDes(String couponDes) {
            this.couponDes = couponDes;
        }

        public String getIsVideoCoupon() {
            return isVideoCoupon;
        }

        public void setIsVideoCoupon(String isVideoCoupon) {
            this.isVideoCoupon = isVideoCoupon;
        }

        public String getVideoCouponNum() {
            return videoCouponNum;
        }

        public void setVideoCouponNum(String videoCouponNum) {
            this.videoCouponNum = videoCouponNum;
        }

        public String getHonor_desc() {
            return honor_desc;
        }

        public void setHonor_desc(String honor_desc) {
            this.honor_desc = honor_desc;
        }

        public int getRate() {
            return rate;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public String getTime_rang() {
            return time_rang;
        }

        public void setTime_rang(String time_rang) {
            this.time_rang = time_rang;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getVoice() {
            return voice;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public int getNoimvideo() {
            return noimvideo;
        }

        public void setNoimvideo(int noimvideo) {
            this.noimvideo = noimvideo;
        }

        public int getNovideo() {
            return novideo;
        }

        public void setNovideo(int novideo) {
            this.novideo = novideo;
        }

        public int getNoyueliao() {
            return noyueliao;
        }

        public void setNoyueliao(int noyueliao) {
            this.noyueliao = noyueliao;
        }

        public Adx getAdx() {
            return adx;
        }

        public void setAdx(Adx adx) {
            this.adx = adx;
        }

        public List<CountryTab> getCountry() {
            return country;
        }

        public void setCountry(List<CountryTab> country) {
            this.country = country;
        }

        public int getNobar() {
            return nobar;
        }

        public void setNobar(int nobar) {
            this.nobar = nobar;
        }

        public Pay getPay() {
            return pay;
        }

        public void setPay(Pay pay) {
            this.pay = pay;
        }

        public int[] getNotabs() {
            return notabs;
        }

        /**
         * Stores the caller's array itself, not a copy.
         */
        public void setNotabs(int[] notabs) {
            this.notabs = notabs;
        }

        public String getMake_url() {
            return make_url;
        }

        public void setMake_url(String make_url) {
            this.make_url = make_url;
        }

        public String getBoy_make_url() {
            return boy_make_url;
        }

        public void setBoy_make_url(String boy_make_url) {
            this.boy_make_url = boy_make_url;
        }

        public String getCancer_url() {
            return cancer_url;
        }

        public void setCancer_url(String cancer_url) {
            this.cancer_url = cancer_url;
        }

        public String getWeek_top1_url() {
            return week_top1_url;
        }

        public void setWeek_top1_url(String week_top1_url) {
            this.week_top1_url = week_top1_url;
        }

        public PayMsg getPayMsg() {
            return payMsg;
        }

        public void setPayMsg(PayMsg payMsg) {
            this.payMsg = payMsg;
        }

        public PartyConf getPartyConf() {
            return partyConf;
        }

        public void setPartyConf(PartyConf partyConf) {
            this.partyConf = partyConf;
        }

        public int getFocus_tabs() {
            return focus_tabs;
        }

        public void setFocus_tabs(int focus_tabs) {
            this.focus_tabs = focus_tabs;
        }

        public String getInvite_url() {
            return invite_url;
        }

        public void setInvite_url(String invite_url) {
            this.invite_url = invite_url;
        }

        public String getInvite_tips() {
            return invite_tips;
        }

        public void setInvite_tips(String invite_tips) {
            this.invite_tips = invite_tips;
        }

        public String getNewrank_url() {
            return newrank_url;
        }

        public void setNewrank_url(String newrank_url) {
            this.newrank_url = newrank_url;
        }

        /**
         * Because of the field initializer, this returns 1 on a fresh instance, while the other
         * int switches in this bean start at 0.
         */
        public int getScreenshot_flg() {
            return screenshot_flg;
        }

        public void setScreenshot_flg(int screenshot_flg) {
            this.screenshot_flg = screenshot_flg;
        }

        public int getMissionAuth() {
            return missionAuth;
        }

        public void setMissionAuth(int missionAuth) {
            this.missionAuth = missionAuth;
        }

        public String getMissionCost() {
            return missionCost;
        }

        public void setMissionCost(String missionCost) {
            this.missionCost = missionCost;
        }

        public int getCancleCallMission() {
            return cancleCallMission;
        }

        public void setCancleCallMission(int cancleCallMission) {
            this.cancleCallMission = cancleCallMission;
        }

        public int getMissionTickSecond() {
            return missionTickSecond;
        }

        public void setMissionTickSecond(int missionTickSecond) {
            this.missionTickSecond = missionTickSecond;
        }

        public int getVideoSecond() {
            return videoSecond;
        }

        public void setVideoSecond(int videoSecond) {
            this.videoSecond = videoSecond;
        }

        public int getCdlocation() {
            return cdlocation;
        }

        public void setCdlocation(int cdlocation) {
            this.cdlocation = cdlocation;
        }

        public int getPartyAuth() {
            return partyAuth;
        }

        public void setPartyAuth(int partyAuth) {
            this.partyAuth = partyAuth;
        }

        public int getPartyAudioAuth() {
            return partyAudioAuth;
        }

        public void setPartyAudioAuth(int partyAudioAuth) {
            this.partyAudioAuth = partyAudioAuth;
        }

        public int getPartyVideoAuth() {
            return partyVideoAuth;
        }

        public void setPartyVideoAuth(int partyVideoAuth) {
            this.partyVideoAuth = partyVideoAuth;
        }

        public String getFireworksUrl() {
            return fireworksUrl;
        }

        /**
         * The getter adds the is prefix to a field already named is_meet_show, which gives isIs_;
         * this is the only boolean field in PayBean.
         */
        public boolean isIs_meet_show() {
            return is_meet_show;
        }

        public void setIs_meet_show(boolean is_meet_show) {
            this.is_meet_show = is_meet_show;
        }

        public void setFireworksUrl(String fireworksUrl) {
            this.fireworksUrl = fireworksUrl;
        }

        public ChargeQa getCharge_qa() {
            return charge_qa;
        }

        public void setCharge_qa(ChargeQa charge_qa) {
            this.charge_qa = charge_qa;
        }

        public String getFirstChargePrompt() {
            return firstChargePrompt;
        }

        public void setFirstChargePrompt(String firstChargePrompt) {
            this.firstChargePrompt = firstChargePrompt;
        }

        /**
         * The getter names here are camelCase while the fields are lucky_gifts_rules and
         * lucky_gifts_rules_desc. Neither field has a setter, and no method in this class assigns
         * them.
         */
        public String getLuckyGiftRules() {
            return lucky_gifts_rules;
        }

        public String getLuckyGiftRulesDesc() {
            return lucky_gifts_rules_desc;
        }

        public int getFirst_pay() {
            return first_pay;
        }
        public void setFirst_pay(int first_pay) {
            this.first_pay = first_pay;
        }

        public String getTaskUrl() {
            return taskUrl;
        }

        public void setTaskUrl(String taskUrl) {
            this.taskUrl = taskUrl;
        }

        public String getPhoneGuideUrl() {
            return phoneGuideUrl;
        }

        public void setPhoneGuideUrl(String phoneGuideUrl) {
            this.phoneGuideUrl = phoneGuideUrl;
        }
    }

    /**
     * The only nested type here that implements Serializable. The url and download fields are left
     * out of equals and hashCode, so two entries that differ only in those fields count as equal.
     */
    public class BigGift implements Serializable{
        private String url;
        private String giftid;
        private int version;
        private String downloadFilePath;
        private String downloadFileName;
        private int downloadFileLength;

        public String getDownloadFilePath() {
            return downloadFilePath;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setDownloadFilePath(String downloadFilePath) {
            this.downloadFilePath = downloadFilePath;
        }

        public String getDownloadFileName() {
            return downloadFileName;
        }

        public void setDownloadFileName(String downloadFileName) {
            this.downloadFileName = downloadFileName;
        }

        public int getDownloadFileLength() {
            return downloadFileLength;
        }

        public void setDownloadFileLength(int downloadFileLength) {
            this.downloadFileLength = downloadFileLength;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getGiftid() {
            return giftid;
        }

        /**
         * Works as an alias of setGiftid below; both spellings write the same giftid field.
         */
        public void setGiftId(String giftId) {
            this.giftid = giftId;
        }

        public void setGiftid(String giftid) {
            this.giftid = giftid;
        }

        /**
         * The giftid string must hold a decimal integer, because Integer.valueOf throws
         * NumberFormatException otherwise. Example: giftid "5" with version 2 gives 5*123 + 2*12 =
         * 639, and a null giftid with version 0 gives -123. Equal objects share giftid and
         * version, so their hashes match.
         */
        @Override
        public int hashCode() {
            // 生成hash code
            return (getGiftid() == null ? -1 : Integer.valueOf(getGiftid()))
                    * 123 + version * 12;
        }

        @Override
        public boolean equals(Object object) {
            // A same-reference check returns true before the version rule is applied, so an
            // instance whose version is 0 still equals itself.
            if (this == object)
                return true;
            // instanceof is false for null, so equals(null) returns false here.
            if (!(object instanceof BigGift))
                return false;
            BigGift obj = (BigGift) object;

            // Example: two entries with giftid "7" and version 3 are equal, but two with matching
            // ids and version 0 are not. The null check covers only the argument; if this giftid
            // is null, String.equals(null) yields false.
            if (obj.getGiftid() != null && obj.getVersion() != 0
                    && obj.getVersion() == this.getVersion()
                    && obj.getGiftid().equals(this.getGiftid()))
                return true;
            else
                return false;
        }
    }

    /**
     * Three strings passed through unchanged: an image plus a uri_type and uri_param pair. Nothing
     * here parses or validates them.
     */
    public class Adx {
        private String img;
        private String uri_type;
        private String uri_param;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUri_type() {
            return uri_type;
        }

        public void setUri_type(String uri_type) {
            this.uri_type = uri_type;
        }

        public String getUri_param() {
            return uri_param;
        }

        public void setUri_param(String uri_param) {
            this.uri_param = uri_param;
        }

    }

    /**
     * Holds one int array under the field name andorid; the getter and setter share the array
     * itself rather than copying it.
     */
    public class Pay {
        private int[] andorid;

        public int[] getAndorid() {
            return andorid;
        }

        public void setAndorid(int[] andorid) {
            this.andorid = andorid;
        }
    }

    /**
     * Unlike the three flags in PayBean, isOpen has no boolean helper, so its 1/0 meaning is
     * applied wherever it is read.
     */
    public class PartyConf {
        private int isOpen;//功能开关，1打开，0关闭
        private String msg;//描述

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * is_show is an int flag with no boolean helper, and the other five fields are strings
     * returned as stored.
     */
    public class ChargeQa {
        private int is_show;
        private String copy;
        private String title;
        private String chat_free;
        private String chat_free_two;
        private String jump_url;

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        public String getCopy() {
            return copy;
        }

        public void setCopy(String copy) {
            this.copy = copy;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getChat_free() {
            return chat_free;
        }

        public void setChat_free(String chat_free) {
            this.chat_free = chat_free;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getChat_free_two() {
            return chat_free_two;
        }

        public void setChat_free_two(String chat_free_two) {
            this.chat_free_two = chat_free_two;
        }
    }

}
