/*
 * Payload of balances and levels after a recharge. _mycoin, _mybean and _mygold start at -1, so -1
 * marks a value that was never set rather than a zero balance. Both an int price and a _Price
 * object are kept.
 */
package com.netease.nim.uikit.bean;

import com.qy.viso.common.bean._Price;

public class RechargeSuccessBean {
    private int wealthLevel;
    private int charmLevel;
    private int price;

    private _Price _price;

    //财富币
    private int _mycoin = -1;
    //魅力值
    private int _mybean = -1;
    //金币
    private int _mygold = -1;



    public int getCharmLevel() {
        return charmLevel;
    }

    public int getPrice() {
        return price;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public int get_mybean() {
        return _mybean;
    }

    public int get_mycoin() {
        return _mycoin;
    }

    public int get_mygold() {
        return _mygold;
    }

    public _Price get_price() {
        return _price;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public void set_mybean(int _mybean) {
        this._mybean = _mybean;
    }

    public void set_mycoin(int _mycoin) {
        this._mycoin = _mycoin;
    }

    public void set_mygold(int _mygold) {
        this._mygold = _mygold;
    }

    public void set_price(_Price _price) {
        this._price = _price;
    }
}
