/*
 * Holds one read-only, serializable record of four string values, each read through its own getter
 * and never changed afterwards.
 */
package com.qy.viso.live.bean;

import java.io.Serializable;

public final class WheellotteryRecordListBean implements Serializable {
    private final String createTime;
    private final String luckyGood;
    private final String headurl;
    private final String name;

    /**
     * Sets every field to an empty string, so no getter returns null on a new instance.
     */
    public WheellotteryRecordListBean() {
        createTime = "";
        luckyGood = "";
        headurl = "";
        name = "";
    }

    public final String getCreateTime() {
        return this.createTime;
    }

    public final String getHeadurl() {
        return this.headurl;
    }

    public final String getLuckyGood() {
        return this.luckyGood;
    }

    public final String getName() {
        return this.name;
    }

}
