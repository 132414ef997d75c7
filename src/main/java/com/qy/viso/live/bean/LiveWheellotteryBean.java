/*
 * Holds a read-only, serializable set of values: strings, an int flag and a list of prize entries,
 * each exposed through a getter, with no setters.
 */
package com.qy.viso.live.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class LiveWheellotteryBean implements Serializable {
    private final String userGold;
    private final String luckyGold;
    private final String ruleH5;
    /**
     * This is the only non-final field and nothing here assigns it, so it reads 0 on a new
     * instance.
     */
    private int isPopLottery;
    private final String msg;
    private final List<LiveWheellotteryListBean> prizeList;

    /**
     * Every final field gets a non-null empty value, so a new instance returns empty strings and
     * an empty list instead of null.
     */
    public LiveWheellotteryBean() {
        userGold = "";
        luckyGold = "";
        prizeList = new ArrayList();
        ruleH5 = "";
        msg = "";
    }

    public final int isPopLottery() {
        return this.isPopLottery;
    }

    public final String getLuckyGold() {
        return this.luckyGold;
    }

    public final String getMsg() {
        return this.msg;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change this bean.
     */
    public final List<LiveWheellotteryListBean> getPrizeList() {
        return this.prizeList;
    }

    public final String getRuleH5() {
        return this.ruleH5;
    }

    public final String getUserGold() {
        return this.userGold;
    }

}
