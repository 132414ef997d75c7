/*
 * Maps the result code of an avChatCheck reply to one action, using the SimulateCallActivity it
 * was given for the coin balance, the reusable confirm dialog and finishing the screen.
 */
package com.qy.viso.agora.activity;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.net.HttpBaseResponse;

import app.location.PageJumper;
import app.util.AppUtils;
import call.ui.AVChatLauncher;

/**
 * Acts on the reply to avChatCheck: it starts the call and closes the ringing screen, opens
 * payment, or shows the server message.
 */
class RechargeResultHandler implements RechargeHelper.RechargeResultListener {

    final SimulateCallActivity activity;
    final AgoraAVChatType chatType;

    RechargeResultHandler(SimulateCallActivity actv, AgoraAVChatType chatType) {
        this.activity = actv;
        this.chatType = chatType;

    }

    @Override
    public void result(HttpBaseResponse response) {
        // A null reply is treated as a network failure.
        if (response == null) {
            AppUtils.showToast(R.string.fail_to_net);
            return;
        }
        if (response.getResult() == 1) {
            // The cast assumes a result of 1 carries an ImCheckResponse; with null data nothing
            // happens and the ringing screen stays open.
            ImCheckResponse response2 = (ImCheckResponse) response;
            if (response2.getData() != null) {
                // A negative coin value is skipped, so the stored balance is only overwritten by 0
                // or more.
                if (response2.getData().get_mycoin() >= 0) {
                    activity.energyBean.setCoin(response2.getData().get_mycoin());
                }
                //直接进入通话
                AVChatLauncher.startAVChat(AgoraAVChatManager.getInstance().getCallNote(), chatType.getValue(), 1, response2.getData(), null);
                // Finishing runs the activity's onDestroy, which clears the call note to an empty
                // string, so the note has to be read for the launch before this line.
                activity.finish();
            }

        } else if (response.getResult() == -5) {
            PageJumper.openPayDialog();
        } else if (response.getResult() == -10008) {
            // The confirm dialog is created once and kept on the activity; each later -10008 reply
            // reuses it, passing the new message and resetting both buttons before showing it.
            if (activity.confirmDialog == null) {
                activity.confirmDialog = new DefaultDialog(activity);
                activity.confirmDialog.setCanceledOnTouchOutside(true);
            }
            activity.confirmDialog.addTextContent(response.getMsg());
            activity.confirmDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.pay), view -> {
                activity.confirmDialog.dismiss();
                PageJumper.openPayDialog();
            });
            activity.confirmDialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), view -> activity.confirmDialog.dismiss());
            activity.confirmDialog.show();

        } else if (response.getResult() == -10013) {
            // Unlike -10008, a -10013 reply gets a fresh dialog each time, with a single button
            // that only dismisses it.
            DefaultDialog dialognew = new DefaultDialog(activity);
            dialognew.addTextContent(response.getMsg());
            dialognew.setPositiveButtonText(AppUtils.getStringRes(R.string.iknow), new DismissClickListener(this, dialognew));
            dialognew.show();
        } else {
            // Any other code shows the server's message as it came.
            AppUtils.showMessage(response.getMsg());
        }

    }
}
