/*
 * Runs after the user confirms in the gift confirmation dialog. It can save the "don't ask again"
 * setting, then sends the gift with the values captured by the click listener, reading the
 * activity and fromOwner flag through it.
 */
package com.qy.viso.live.activity;

import java.util.List;

import app.AppContext;
import app.gift.GiftTipsDialog;
import app.gift.GiftTipsHelper;

/**
 * 直播房间页面 发送礼物 二次弹窗 确认按钮 点击事件处理类
 */
class LiveRoomGiftConfirmListener implements GiftTipsDialog.OnGiftOkListener {
    final LiveRoomGiftClickListener clickListener;
    final List receivers;
    final String giftId;
    final int count;
    final boolean anonymous;
    final String extra;

    LiveRoomGiftConfirmListener(LiveRoomGiftClickListener clickListener, List receivers,
                                String giftId, int count,
                                boolean anonymous, String extra) {
        this.clickListener = clickListener;
        this.receivers = receivers;
        this.giftId = giftId;
        this.count = count;
        this.anonymous = anonymous;
        this.extra = extra;
    }

    @Override
    public void GiftOkClick(boolean noMore) {
        // The setting is only saved when the user ticked the option; the send below happens either
        // way.
        if (noMore) {
            GiftTipsHelper.saveSetting(AppContext.getContext(), true);
        }

        // The two zero arguments match the direct send in LiveRoomGiftClickListener, so both paths
        // call sendGiftToReceivers the same way.
        clickListener.activity.sendGiftToReceivers(receivers, giftId, count, anonymous,
                    0, 0, extra, clickListener.fromOwner);
    }
}
