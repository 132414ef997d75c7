/*
 * Plain holder for the single buvid string that GetBuvidResponse carries as its data.
 */
package com.qy.viso.common.net.bean;

public class GetBuvidData {
    private String buvid;

    public String getBuvid() {
        return buvid;
    }

    public void setBuvid(String buvid) {
        this.buvid = buvid;
    }
}
