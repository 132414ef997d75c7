/*
 * Acts on the server's answer to an accepted call's receive request. A result of 1 opens the call
 * screen, first leaving any current channel and camera capture when AgoraChatCallActivity asks to
 * return after calls. Every other outcome ends the call through the owning card with a code and
 * event, and for balance problems also offers payment.
 */
package com.qy.viso.agora.view;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.agora.helper.CallEndEvent;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.net.HttpBaseResponse;

import io.agora.vlive.AgoraContext;

import analytics.Analytics;
import call.ui.AVChatLauncher;
import app.location.PageJumper;
import app.util.AppUtils;

/**
 * Holds the card and the call data captured when the accept happened, since the answer arrives
 * later through the listener.
 */
class RechargeResultHandler implements RechargeHelper.RechargeResultListener {
    final IncomingCallView owner;
    final ImCheckResponse.ImCheck check;
    final String uid;
    final AgoraAVChatType type;

    RechargeResultHandler(IncomingCallView owner, ImCheckResponse.ImCheck check, String uid,
                          AgoraAVChatType type) {
        this.owner = owner;
        this.check = check;
        this.uid = uid;
        this.type = type;
    }

    @Override
    public void result(HttpBaseResponse response) {
        // A null response is treated as a network failure: code 29 with RTC_ERROR.
        if (response == null) {
            Analytics.onEvent("analy_chart_hungup_type", "net_error");
            AppUtils.showToast(R.string.fail_to_net);
            owner.reportCallEnd(check, "", 29, CallEndEvent.RTC_ERROR);
            return;
        }
        if (response.getResult() == 1) {

            ImCheckResponse imCheckResponse = (ImCheckResponse) response;
            if (AgoraChatCallActivity.returnAfterCall) {
                VISOApplication.getApp().getCameraManager().stopCapture();
                AgoraContext.getInstance().rtcEngine().leaveChannel();
            }
            // type.getValue() passes the numeric form of the call type to the launcher along with
            // the call's check.
            AVChatLauncher.startAVChatWithSummary(uid, type.getValue(), check, null);

        } else if (response.getResult() == -5) {
            Analytics.onEvent("analy_chart_hungup_type", "coin_less_-5");
            owner.reportCallEnd(check, "\u4f59\u989d\u4e0d\u8db3 \u65e0\u6cd5\u63a5\u542c", 24, CallEndEvent.INSUFFICIENT_BALANCE);
            PageJumper.openPayDialog();
        } else if (response.getResult() == -10008) {
            owner.reportCallEnd(check, "", 25, CallEndEvent.UNKNOWN);
            // The dialog is created once per card and stored on it, then filled with the server
            // message; its positive button opens the pay dialog and its negative button only
            // closes it.
            if (owner.rechargeDialog == null) {
                owner.rechargeDialog = new DefaultDialog(owner.context);
                owner.rechargeDialog.setCanceledOnTouchOutside(true);
            }
            owner.rechargeDialog.addTextContent(response.getMsg());
            owner.rechargeDialog.setPositiveButtonText("", view -> {
                owner.rechargeDialog.dismiss();
                PageJumper.openPayDialog();
            });

            owner.rechargeDialog.setNegativeButtonText("", view -> {
                owner.rechargeDialog.dismiss();
            });
            owner.rechargeDialog.show();

        } else {
            Analytics.onEvent("analy_chart_hungup_type", "coin_less_other");
            owner.reportCallEnd(check, "", 25, CallEndEvent.UNKNOWN);
            AppUtils.showMessage(response.getMsg());
        }
    }
}
