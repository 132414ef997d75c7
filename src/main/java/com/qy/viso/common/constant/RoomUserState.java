package com.qy.viso.common.constant;

import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.bean.http.pay.PayProportionResponse;

/**
 * In-memory state of the logged-in user shared between screens: the app config from /cfg/initCfg
 * (the pay proportion), the user's own room info and the real-person verification state.
 */
public class RoomUserState {
    private static final RoomUserState INSTANCE = new RoomUserState();

    private PayProportionResponse.PayBean payProportion;
    private ToUserRoomInfoResponse.ToUserRoom toUserRoom;
    private int realPersonComplete;

    private RoomUserState() {
    }

    public static RoomUserState getInstance() {
        return INSTANCE;
    }

    /**
     * Null until the config has been loaded.
     */
    public PayProportionResponse.PayBean getPayProportion() {
        return payProportion;
    }

    public void setPayProportion(PayProportionResponse.PayBean payProportion) {
        this.payProportion = payProportion;
    }

    /**
     * The same config as getPayProportion, but never null: before the config has loaded an empty
     * one (all switches off) is returned.
     */
    public PayProportionResponse.PayBean getConfig() {
        PayProportionResponse.PayBean config = payProportion;
        return config != null ? config : new PayProportionResponse().new PayBean();
    }

    public void setToUserRoom(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        this.toUserRoom = toUserRoom;
    }

    public void setRealPersonComplete(int realPersonComplete) {
        this.realPersonComplete = realPersonComplete;
    }

    public boolean isRealPersonVerified() {
        return realPersonComplete == AppConstants.RealPersonVerify.YES.getValue();
    }

    public boolean isFemale() {
        return UserLoginInfo.getInstance().getSex() == UserLoginInfo.SEX_FEMALE;
    }
}
