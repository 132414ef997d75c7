/*
 * Holds a read-only, serializable result of two strings, an index and two int flags, each read
 * through a getter with no setters.
 */
package com.qy.viso.live.bean;

import java.io.Serializable;

public final class WheellotteryLotteryBean implements Serializable {
    private final String userGold;
    private int luckyIndex;
    private int isFreeCoupon;
    private final String msg;
    private int isMoneyCoupon;

    /**
     * Only the two strings get empty defaults; luckyIndex and both flags keep Java's default of 0
     * on a new instance.
     */
    public WheellotteryLotteryBean() {
        userGold = "";
        msg = "";
    }

    public final int getLuckyIndex() {
        return this.luckyIndex;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final String getUserGold() {
        return this.userGold;
    }

    public final int isFreeCoupon() {
        return this.isFreeCoupon;
    }

    public final int isMoneyCoupon() {
        return this.isMoneyCoupon;
    }
}
