/*
 * Data payload of IMSendGiftNewResponse, describing the result of a gift send: the sender's coin
 * balance and change, the receiver's bean number and levels, the price, the count, the multiple
 * and the won coins. Every field is a plain value with no validation. The gift is identified
 * twice: by an int id and by a String giftID.
 */
package com.netease.nim.uikit.bean;

import com.qy.viso.common.bean._Price;

public class IMSendGiftNewBean {
    //我的富豪币
    private int _mycoin;
    //接收人 魅力值
    private int beanNum;
    //接收人 魅力等级
    private int charmLevel;
    //我的富豪币变化值
    private int reduceCoin;
    //接收人 甜蜜等级
    private int sweetLevel;
    //我的 财富等级
    private int wealthLevel;
    //当前的礼物价格
    private _Price _price;
    //中奖得的星币数
    private int winCoin;
    //富豪币倍数
    private int multiple;
    //礼物的详情的id
    private int id;
    //礼物的数量
    private int _num;
    //1是im 0是非im
    private int isim;
    //礼物的id
    private String giftID;

    /**
     * These accessors read and write fields directly, so any int, including negative ones, is
     * stored and returned unchanged.
     */
    public int getBeanNum() {
        return beanNum;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public String getGiftID() {
        return giftID;
    }

    public int getId() {
        return id;
    }

    public int getIsim() {
        return isim;
    }

    public int getMultiple() {
        return multiple;
    }

    public int getReduceCoin() {
        return reduceCoin;
    }

    public int getSweetLevel() {
        return sweetLevel;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public int getWinCoin() {
        return winCoin;
    }

    public int get_mycoin() {
        return _mycoin;
    }

    public int get_num() {
        return _num;
    }

    public _Price get_price() {
        return _price;
    }

    public void setBeanNum(int beanNum) {
        this.beanNum = beanNum;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public void setGiftID(String giftID) {
        this.giftID = giftID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsim(int isim) {
        this.isim = isim;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public void setReduceCoin(int reduceCoin) {
        this.reduceCoin = reduceCoin;
    }

    public void setSweetLevel(int sweetLevel) {
        this.sweetLevel = sweetLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public void setWinCoin(int winCoin) {
        this.winCoin = winCoin;
    }

    public void set_mycoin(int _mycoin) {
        this._mycoin = _mycoin;
    }

    public void set_num(int _num) {
        this._num = _num;
    }

    public void set_price(_Price _price) {
        this._price = _price;
    }

    /**
     * Lists all thirteen fields in declaration order and quotes only giftID. _price prints through
     * its own toString, or as null.
     */
    @Override
    public String toString() {
        return "IMSendGiftNewBean{" +
                "_mycoin=" + _mycoin +
                ", beanNum=" + beanNum +
                ", charmLevel=" + charmLevel +
                ", reduceCoin=" + reduceCoin +
                ", sweetLevel=" + sweetLevel +
                ", wealthLevel=" + wealthLevel +
                ", _price=" + _price +
                ", winCoin=" + winCoin +
                ", multiple=" + multiple +
                ", id=" + id +
                ", _num=" + _num +
                ", isim=" + isim +
                ", giftID='" + giftID + '\'' +
                '}';
    }
}
