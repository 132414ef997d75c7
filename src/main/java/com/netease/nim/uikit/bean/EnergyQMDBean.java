/*
 * Data payload of EnergyQMDResponse: chat-screen settings such as left and right bubbles, a guide
 * text, prices, levels, a nested tips object, a To relation and three balances. All members are
 * plain getters and setters without checks, so values pass through unchanged. The three balances
 * start at -1, and the nested ChatRoomTips is an inner class bound to an instance of this bean.
 */
package com.netease.nim.uikit.bean;

import com.qy.viso.common.bean.Bubble;

public class EnergyQMDBean {
    //红色标注 是否发送算法讯息语音内容
    private int istranslate;
    //左边气泡 包括文本内容和类型
    private Bubble bleft;
    //右边气泡 包括文本内容和类型
    private Bubble bright;
    //转译功能引导文案
    private String call_tip;
    //头像框背景的地址
    private String user_bg;
    //收到音频  新增“中断”
    private String mleft;
    //发出音频时 隐藏“中断”
    private String mright;
    /**
     * Holds a ChatRoomTips, which, as a non-static inner class, can only be created through an
     * existing EnergyQMDBean instance.
     */
    private ChatRoomTips tips;

    /**
     * Plain int with no setter-side check; callers read whatever value was stored.
     */
    private int privateMsg;
    //是男性 还是女性  1 是男性，2 是女性
    private int sexLabel;
    //音频价格
    private String price_voice;
    //视频价格
    private String price_video;
    //是否隐藏顶部群组图标 1是隐藏 0是不隐藏
    private int hideTopIcon;
    //好友关系信息
    private To to;
    //魅力等级
    private int charmLevel;
    //甜蜜等级
    private int sweetLevel;
    //我的富豪币
    private int coin = -1;
    /**
     * bean and gold, like coin, start at -1 instead of 0, so -1 marks a field that no setter has
     * filled. Readers must not treat -1 as a real balance. Example: a payload carrying only coin
     * leaves getBean() and getGold() returning -1.
     */
    private int bean = -1;
    private int gold = -1;

    public int getBean() {
        return bean;
    }

    public Bubble getBleft() {
        return bleft;
    }

    public Bubble getBright() {
        return bright;
    }

    public String getCall_tip() {
        return call_tip;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public int getCoin() {
        return coin;
    }

    public int getGold() {
        return gold;
    }

    public int getHideTopIcon() {
        return hideTopIcon;
    }

    public int getIstranslate() {
        return istranslate;
    }

    public String getMleft() {
        return mleft;
    }

    public String getMright() {
        return mright;
    }

    public String getPrice_video() {
        return price_video;
    }

    public String getPrice_voice() {
        return price_voice;
    }

    public int getPrivateMsg() {
        return privateMsg;
    }

    public int getSexLabel() {
        return sexLabel;
    }

    public int getSweetLevel() {
        return sweetLevel;
    }

    public ChatRoomTips getTips() {
        return tips;
    }

    public To getTo() {
        return to;
    }

    public String getUser_bg() {
        return user_bg;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    public void setBleft(Bubble bleft) {
        this.bleft = bleft;
    }

    public void setBright(Bubble bright) {
        this.bright = bright;
    }

    public void setCall_tip(String call_tip) {
        this.call_tip = call_tip;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setHideTopIcon(int hideTopIcon) {
        this.hideTopIcon = hideTopIcon;
    }

    public void setIstranslate(int istranslate) {
        this.istranslate = istranslate;
    }

    public void setMleft(String mleft) {
        this.mleft = mleft;
    }

    public void setMright(String mright) {
        this.mright = mright;
    }

    public void setPrice_video(String price_video) {
        this.price_video = price_video;
    }

    public void setPrice_voice(String price_voice) {
        this.price_voice = price_voice;
    }

    public void setPrivateMsg(int privateMsg) {
        this.privateMsg = privateMsg;
    }

    public void setSexLabel(int sexLabel) {
        this.sexLabel = sexLabel;
    }

    public void setSweetLevel(int sweetLevel) {
        this.sweetLevel = sweetLevel;
    }

    public void setTips(ChatRoomTips tips) {
        this.tips = tips;
    }

    public void setTo(To to) {
        this.to = to;
    }

    public void setUser_bg(String user_bg) {
        this.user_bg = user_bg;
    }

    /**
     * Four strings: content, icon, uri_type and uri_value. Being a non-static inner class, each
     * instance holds a reference to its enclosing EnergyQMDBean.
     */
    public class ChatRoomTips {
        private String content;

        private String icon;

        private String uri_type;

        private String uri_value;

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public String getUri_type() {
            return uri_type;
        }

        public String getUri_value() {
            return uri_value;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setUri_type(String uri_type) {
            this.uri_type = uri_type;
        }

        public void setUri_value(String uri_value) {
            this.uri_value = uri_value;
        }
    }
}
