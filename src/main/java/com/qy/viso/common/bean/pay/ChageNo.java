package com.qy.viso.common.bean.pay;

/**
 * The server's charge number of an order, sent back as the purchase's developerPayload
 * ({"charge_no":"..."}).
 */
public class ChageNo {
    private String charge_no;

    public String getCharge_no() {
        return charge_no;
    }

    public void setCharge_no(String charge_no) {
        this.charge_no = charge_no;
    }
}
