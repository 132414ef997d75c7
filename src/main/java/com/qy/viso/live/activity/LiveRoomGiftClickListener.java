/*
 * Handles the send button in the live room's gift dialog. It first shows the gift's lucky
 * description as notice text, then checks that receivers are selected and works out the total
 * cost. GiftTipsHelper then decides whether a confirmation dialog is needed. With the dialog,
 * LiveRoomGiftConfirmListener finishes the send; without it, gifts go straight to
 * activity.sendGiftToReceivers.
 */
package com.qy.viso.live.activity;

import android.util.Log;

import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.qy.viso.R;
import com.qy.viso.common.bean.GiftModel;

import io.agora.vlive.protocol.model.model.GiftUser;

import java.util.List;

import app.gift.GiftTipsDialog;
import app.gift.GiftTipsHelper;

import app.util.AppUtils;

/**
 * 直播房间页面 礼物对话框 发送礼物按钮 点击事件 处理类
 */
class LiveRoomGiftClickListener implements GiftDialog.GiftItemClickListener {

    final LiveRoomActivity activity;
    final boolean fromOwner;
    final GiftUser user;

    LiveRoomGiftClickListener(LiveRoomActivity activity, boolean fromOwner, GiftUser user) {
        this.activity = activity;
        this.fromOwner = fromOwner;
        this.user = user;
    }

    @Override
    public void sendAVChatVideo() {
    }

    @Override
    public void sendGift(String giftId, String userUid, int giftNum, int type, String nickname, boolean anonymous) {

        Log.d(LiveRoomActivity.LOG_TAG, "xdf send gift " + giftId);
        try {
            // giftId must parse as an int; a NumberFormatException is caught below and only skips
            // the notice text, not the send.
            GiftModel giftModel = GiftCache.getInstance().getGift(Integer.parseInt(giftId));
            if (giftModel instanceof IMGiftBean.IMGift) {
                IMGiftBean.IMGift imGift = (IMGiftBean.IMGift) giftModel;
                if (imGift != null) {
                    Log.d(LiveRoomActivity.LOG_TAG, "xdf send gift model is " + imGift.getLucky_desc());
                    activity.giftDialog.setNoticeText(imGift.getLucky_desc());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The per-receiver price is giftNum multiplied by type. For example, 3 gifts with type 10
        // give 30.
        int price = giftNum * type;
        List<GiftDialog.GiftReceiver> accounts = activity.giftDialog.getSelectedReceivers();
        // Without a selected receiver, only a toast is shown and nothing is sent.
        if (accounts.size() == 0) {
            AppUtils.showToast(R.string.party_msg_select_user);
            return;
        }

        // 总礼物价值
        int totalPrice = price * accounts.size();
        // 获取二次弹窗显示状态
        final GiftTipsHelper.GiftTipsState stats = GiftTipsHelper.getGiftTips(activity, true, totalPrice);

        if(stats.isLiveEnabled()){
            // nickname is only used for the dialog text, while userUid travels as the confirm
            // listener's extra and ends up in the same sendGiftToReceivers argument slot as the
            // direct path below.
            GiftTipsDialog dialog = new GiftTipsDialog(activity, stats.isImEnabled(), nickname, giftNum, new LiveRoomGiftConfirmListener(this, accounts, giftId, giftNum, anonymous, userUid));
            dialog.show();
        } else {
            activity.sendGiftToReceivers(accounts, giftId, giftNum, anonymous, 0, 0, userUid, fromOwner);
        }
    }
}
