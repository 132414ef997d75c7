/*
 * Keeps the signed-in user's session in one process-wide object that getInstance builds lazily
 * under double-checked locking and that setInstance can replace. Besides plain login fields with
 * get/set pairs, it owns a SpUtils settings store, a LocationUpdater and a MsgUserCache, all
 * created in the private constructor. Its message methods for up uids, no-push, friends and remark
 * names delegate to that cache. isBoy, canSpeech2Text and isSelf derive answers from sex, cardType
 * and uid.
 */
package com.qy.viso.common.bean;

import com.qy.viso.common.bean.cache.MsgUserCache;
import com.qy.viso.common.bean.http.MyMatchFriendsResponse;
import com.qy.viso.common.bean.http.pay.CountryTab;

import java.util.ArrayList;
import java.util.List;

import app.location.LocationUpdater;
import app.AppContext;
import core.SpUtils;

public class UserLoginInfo {
    public static final String UID = "uid";
    public static final String TOKEN = "token";
    public static final String OPENID = "openid";
    public static final String NICKNAME = "nickname";
    public static final String TALNEVIA = "talnevia";
    public static final String SEX = "sex";
    public static final  String IMIE ="imei";
    public static final  String MacAddress ="macaddress";

    /**
     * Compared with cardType in canSpeech2Text, where only GOLD ("2") and BLACK ("3") grant the
     * feature; the "0" that clearData writes matches none of the three.
     */
    public static final String CARD_TYPE_SILVER = "1"; // 男士白银类型
    public static final String CARD_TYPE_GOLD = "2"; // 男士黄金类型
    public static final String CARD_TYPE_BLACK = "3"; // 男士黑金类型

    // 手机号，密码
    private  String isPhonePwd;
    // vip 类型
    private  String cardType;

    public List<CountryTab> getFindTabs() {
        return findTabs;
    }

    public void setFindTabs(List<CountryTab> findTabs) {
        this.findTabs = findTabs;
    }

    private List<CountryTab> findTabs;//国家,语种TAB数据缓存

    public String getIsPhonePwd() {
        return isPhonePwd;
    }

    public void setIsPhonePwd(String isPhonePwd) {
        this.isPhonePwd = isPhonePwd;
    }



    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }





    private String token;
    private boolean isLogin;
    private int uid;
    private String openid;
    private int numid;
    private int barrage_free;
    private int bindphone;
    private boolean novideo;
    private boolean nobar;
    private boolean noimvideo;
    private boolean noyueliao;

    private  String lang ;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    private  String imei;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    private  String macAddress;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSpeechLang() {
        return lang;
    }

    public boolean isShowSigninIcon() {
        return showSigninIcon;
    }

    public void setShowSigninIcon(boolean showSigninIcon) {
        this.showSigninIcon = showSigninIcon;
    }

    private boolean showSigninIcon;

    public String getAppuser() {
        return appuser;
    }

    public void setAppuser(String appuser) {
        this.appuser = appuser;
    }

    private String appuser;

    public String getNewrank_url() {
        return newrank_url;
    }

    public void setNewrank_url(String newrank_url) {
        this.newrank_url = newrank_url;
    }

    private String newrank_url;

    public String getCancer_url() {
        return cancer_url;
    }

    public void setCancer_url(String cancer_url) {
        this.cancer_url = cancer_url;
    }

    private String cancer_url;

    public int getBindphone() {
        return bindphone;
    }

    public void setBindphone(int bindphone) {
        this.bindphone = bindphone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    private String pwd;
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String birthday;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isNovideo() {
        return novideo;
    }

    public void setNovideo(boolean novideo) {
        this.novideo = novideo;
    }

    public boolean isNobar() {
        return nobar;
    }

    public void setNobar(boolean nobar) {
        this.nobar = nobar;
    }

    public boolean isNoimvideo() {
        return noimvideo;
    }

    public void setNoimvideo(boolean noimvideo) {
        this.noimvideo = noimvideo;
    }

    public boolean isNoyueliao() {
        return noyueliao;
    }

    public void setNoyueliao(boolean noyueliao) {
        this.noyueliao = noyueliao;
    }

    public int getBarrage_free() {
        return barrage_free;
    }

    public void setBarrage_free(int barrage_free) {
        this.barrage_free = barrage_free;
    }

    private String nickname;
    private String talnevia;
    private int sex;
    private int type; // 登录类型

    public int getNumid() {
        return numid;
    }

    public void setNumid(int numid) {
        this.numid = numid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTalnevia() {
        return talnevia;
    }

    public void setTalnevia(String talnevia) {
        this.talnevia = talnevia;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 清空登录数据
     */
    public void clearData() {
        // Writes to the shared instance rather than this. Calling it on any object resets the
        // singleton. Nickname, talnevia, sex, type, pwd, lang, birthday and the tab cache keep
        // their values.
        instance.setUid(0);
        instance.setToken("");
        instance.setOpenid("");
        instance.setNumid(0);
        instance.setImei("");
        instance.setMacAddress("");
        instance.setLogin(false);
        instance.setIsPhonePwd("");
        instance.setBindphone(0);
        instance.setEmail("");
        instance.setNovideo(false);
        instance.setNobar(false);
        instance.setNoimvideo(false);
        instance.setNoyueliao(false);
        // The "0" matches none of the CARD_TYPE constants, so canSpeech2Text then depends on sex
        // alone.
        instance.setCardType("0");
        // Unlike the setters above, this clears the msgCache of the object the method is called
        // on.
        msgCache.clear();
    }


    /**
     * Private so other classes obtain the object through getInstance; it opens the settings store
     * named "file_settings" with AppContext's context and creates a new location updater and
     * message cache.
     */
    private UserLoginInfo() {
        spUtils = SpUtils.getInstance(AppContext.getContext(), "file_settings");
        updateLocationHelper = new LocationUpdater();
        msgCache = new MsgUserCache();
    }
    /**
     * volatile so a thread that sees a non-null reference in getInstance's unlocked first check
     * also sees the constructor's writes to the fields.
     */
    private static volatile UserLoginInfo instance = null;

    private SpUtils spUtils; // SharePreferences存储工具
    private LocationUpdater updateLocationHelper; // 更新位置管理

    private MsgUserCache msgCache;

    /**
     * The outer null check skips locking once the object exists; the inner one stops a second
     * thread that also saw null from building another, e.g. B waits while A creates it, then finds
     * it non-null and returns A's.
     */
    public static UserLoginInfo getInstance() {
        if (null == instance) {
            synchronized (UserLoginInfo.class) {
                if (null == instance) {
                    instance = new UserLoginInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the shared object without taking the lock; passing null makes the next getInstance
     * build a new one with a new message cache.
     */
    public static void setInstance(UserLoginInfo instance) {
        UserLoginInfo.instance = instance;
    }

    public void addMsgUp(String uid) {
        msgCache.getUp().add(uid);
    }

    /**
     * Removal goes through only when isUp reports the uid, so an absent uid leaves the cache
     * unchanged.
     */
    public void removeMsgUp(String uid) {
        if (isUp(uid)) {
            msgCache.getUp().remove(uid);
        }
    }

    public boolean isUp(String uid) {
        return msgCache.isUp(uid);
    }

    public boolean isNoPush(String uid) {
        return msgCache.isNoPush(uid);
    }

    public boolean isFriend(String uid) {
        return msgCache.isFriend(uid);
    }

    /**
     * Updates the name in place when a bean with this uid exists, else appends a new bean.
     * Example: with [{"42","Al"}], addRemarkName("42","Bo") renames that bean and the list stays
     * at one entry; with "7" a second bean is added and the list is stored back.
     */
    public void addRemarkName(String uid, String name) {
        List<MyMatchFriendsResponse.RemarkNameBean> remarkNameList = msgCache.getRemarkname();
        // A null list from the cache is replaced here, and the new list reaches the cache only
        // through the setRemarkname call in the append branch.
        if (remarkNameList == null)
            remarkNameList = new ArrayList<>();
        boolean isFriend = false;
        for (MyMatchFriendsResponse.RemarkNameBean bean : remarkNameList) {
            if (bean.getUid().equals(uid)) {
                bean.setName(name);
                isFriend = true;
                break;
            }
        }
        // setRemarkname runs only on this branch; a rename in the loop changes the bean object
        // itself and does not call it.
        if (!isFriend) {
            MyMatchFriendsResponse.RemarkNameBean bean = new MyMatchFriendsResponse.RemarkNameBean();
            bean.setUid(uid);
            bean.setName(name);
            remarkNameList.add(bean);
            msgCache.setRemarkname(remarkNameList);
        }
    }

    public String getRemarkName(String uid) {
        return msgCache.getRemarkName(uid);
    }

    /**
     * Hands the whole list to the cache's setUp instead of adding entries one by one as addMsgUp
     * does.
     */
    public void updateUp(List<String> up) {
        msgCache.setUp(up);
    }

    /**
     * Passes the given cache to the existing msgCache's setData rather than assigning the field,
     * so the object created in the constructor stays in place.
     */
    public void setMsgCache(MsgUserCache cache) {
        msgCache.setData(cache);
    }

    /**
     * Compares with SEX_MALE (1); an unset sex of 0 and SEX_FEMALE (2) both give false.
     */
    public boolean isBoy() {
        return sex == SEX_MALE;
    }

    /**
     * The constant is the receiver of equals, so a null cardType gives false. Example: sex 1 with
     * cardType "1" gives false, sex 1 with "2" gives true, and sex 2 gives true for any cardType.
     */
    public boolean canSpeech2Text() {
        return (sex == SEX_FEMALE || CARD_TYPE_GOLD.equals(cardType) || CARD_TYPE_BLACK.equals(cardType));
    }

    public LocationUpdater getUpdateLocationHelper() {
        return updateLocationHelper;
    }

    /**
     * Builds the decimal text of this.uid and compares exactly: with uid 1005, "1005" matches but
     * "01005" and " 1005" do not; null gives false.
     */
    public boolean isSelf(String uid) {
        return uid != null && uid.equals(this.uid + "");
    }

    /**
     * 0 never counts as self, so after clearData sets uid to 0, isSelf(0) is false even though the
     * stored uid is 0.
     */
    public boolean isSelf(int uid) {
        return uid != 0 && uid == this.uid;
    }

    public SpUtils getSpUtils() {
        return spUtils;
    }

    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;
}
