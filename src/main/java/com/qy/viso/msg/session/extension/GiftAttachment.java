/*
 * Carries the data of a gift message: the gift's id, names, count, multiplier, coin and bean
 * amounts, image and animation addresses, plus sender and receiver nicknames and TalneVia values.
 * Setters fill the fields, packData copies them into a fastjson JSONObject keyed by their own
 * names, and parseData fills them back from such an object. The constructor passes a number to
 * CustomAttachment, 2 by default. Fields are independent of each other, so the only order that
 * matters is setting them before packing.
 */
package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSONObject;

import logging.Logger;

public class GiftAttachment extends CustomAttachment {

    // 礼物ID
    private String giftID;
    // 赠送人性别
    private int sexLabel;
    // 礼物数量
    private int giftNum;
    // 赢取币数
    private int winCoin;
    // 倍数
    private int multiple;
    // 礼豆
    private int bean;
    // 赠送礼物名称
    private String giftName;
    private String t_giftName;
    // 图像url
    private String pic;
    private int supergift;
    // svga动画地址
    private String svgaurl;
    private int effect;
    private String coin_type;
    private String fromNickName;
    private String fromTalneVia;
    private String toNickName;
    private String toTalneVia;

    /**
     * Delegates with 2, so a plain GiftAttachment and one built with GiftAttachment(2) give the
     * superclass the same argument.
     */
    public GiftAttachment() {
        this(2);
    }

    /**
     * Lets a caller pick another superclass number while keeping the same gift fields and JSON
     * mapping.
     */
    public GiftAttachment(int i) {
        super(i);
    }

    public int getBean() {
        return bean;
    }

    public String getCoin_type() {
        return coin_type;
    }

    public int getEffect() {
        return effect;
    }

    public String getFromTalneVia() {
        return fromTalneVia;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public String getGiftID() {
        return giftID;
    }

    public String getGiftName() {
        return giftName;
    }

    /**
     * A stored count of 0 is reported as 1; every other value passes through unchanged, negatives
     * included. For example, 0 gives 1 and 5 gives 5. Because parseData stores 0 when "giftNum" is
     * absent, a gift read without a count reads back as 1.
     */
    public int getGiftNum() {
        return giftNum == 0 ? 1 : giftNum;
    }

    public int getMultiple() {
        return multiple;
    }

    public String getPic() {
        return pic;
    }

    public int getSexLabel() {
        return sexLabel;
    }

    public int getSupergift() {
        return supergift;
    }

    public String getSvgaurl() {
        return svgaurl;
    }

    public String getT_giftName() {
        return t_giftName;
    }

    public String getToTalneVia() {
        return toTalneVia;
    }

    public String getToNickName() {
        return toNickName;
    }

    public int getWinCoin() {
        return winCoin;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("giftID", giftID);
        data.put("sexLabel", sexLabel);
        // The raw field is written here, not getGiftNum(), so an unset count goes out as 0 and
        // becomes 1 only when it is read through the getter.
        data.put("giftNum", giftNum);
        data.put("winCoin", winCoin);
        data.put("multiple", multiple);
        data.put("bean", bean);
        data.put("giftName", giftName);
        data.put("t_giftName", t_giftName);
        data.put("pic", pic);
        data.put("supergift", supergift);
        data.put("svgaurl", svgaurl);
        data.put("svgaeffecturl", effect);
        data.put("effect", effect);
        data.put("coin_type", coin_type);

        data.put("fromNickName", fromNickName);
        data.put("fromTalneVia", fromTalneVia);
        data.put("toNickName", toNickName);
        data.put("toTalneVia", toTalneVia);
        return data;
    }


    /**
     * Integer fields use getIntValue, which yields 0 for a missing key, and string fields use
     * getString, which yields null. The twelve reads above the try are unguarded, so an exception
     * from any of them reaches the caller.
     */
    @Override
    protected void parseData(JSONObject data) {
        giftID = data.getString("giftID");
        sexLabel = data.getIntValue("sexLabel");
        giftNum = data.getIntValue("giftNum");
        winCoin = data.getIntValue("winCoin");
        multiple = data.getIntValue("multiple");
        bean = data.getIntValue("bean");
        giftName = data.getString("giftName");
        t_giftName = data.getString("t_giftName");
        pic = data.getString("pic");
        supergift = data.getIntValue("supergift");
        svgaurl = data.getString("svgaurl");
        effect = data.getIntValue("effect");
        // Only these five reads are guarded. If one throws, the exception is logged and the method
        // returns normally. The fields already assigned keep their new values, and the later ones
        // keep whatever they held before.
        try {
            coin_type = data.getString("coin_type");
            fromNickName = data.getString("fromNickName");
            fromTalneVia = data.getString("fromTalneVia");
            toNickName = data.getString("toNickName");
            toTalneVia = data.getString("toTalneVia");
        } catch (Exception ex) {
            Logger.getInstance().logException(ex);
        }
    }

    public void setBean(final int bean) {
        this.bean = bean;
    }

    public void setCoin_type(final String coin_type) {
        this.coin_type = coin_type;
    }

    public void setEffect(final int effect) {
        this.effect = effect;
    }

    public void setFromTalneVia(final String fromTalneVia) {
        this.fromTalneVia = fromTalneVia;
    }

    public void setFromNickName(final String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public void setGiftID(final String giftID) {
        this.giftID = giftID;
    }

    public void setGiftName(final String giftName) {
        this.giftName = giftName;
    }

    /**
     * No check is made here, so 0 or a negative count is stored as given; only getGiftNum maps 0
     * to 1.
     */
    public void setGiftNum(final int giftNum) {
        this.giftNum = giftNum;
    }

    public void setMultiple(final int multiple) {
        this.multiple = multiple;
    }

    public void setPic(final String pic) {
        this.pic = pic;
    }

    public void setSexLabel(final int sexLabel) {
        this.sexLabel = sexLabel;
    }

    public void setSupergift(final int supergift) {
        this.supergift = supergift;
    }

    public void setSvgaurl(final String svgaurl) {
        this.svgaurl = svgaurl;
    }

    public void setT_giftName(final String t_giftName) {
        this.t_giftName = t_giftName;
    }

    public void setToTalneVia(final String toTalneVia) {
        this.toTalneVia = toTalneVia;
    }

    public void setToNickName(final String toNickName) {
        this.toNickName = toNickName;
    }

    public void setWinCoin(final int winCoin) {
        this.winCoin = winCoin;
    }
}
