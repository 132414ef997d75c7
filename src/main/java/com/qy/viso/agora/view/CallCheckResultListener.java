/*
 * Handles the server's balance-check result for a redial started by
 * AgoraCallBottomView.checkAndCall. It branches on the result code: success stores the returned
 * coin count in the owner's energyInfo and starts the call; low-balance and refusal codes open the
 * pay page or a dialog; any other code shows the server message. It reads and writes owner fields
 * directly, so the owner's energyInfo must be set before a success arrives.
 */
package com.qy.viso.agora.view;

import android.view.View;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import app.util.AppUtils;
import app.location.PageJumper;
import call.ui.AVChatLauncher;

/**
 * 通话余额检查
 */
class CallCheckResultListener implements RechargeHelper.RechargeResultListener {
    /**
     * Supplies energyInfo, refuseDialog and the layout context that result uses.
     */
    final AgoraCallBottomView owner;
    final AgoraAVChatType callType;

    /**
     * 初始化
     * @param bottomView 底部挂断/接听
     * @param callType 音视频
     */
    CallCheckResultListener(AgoraCallBottomView bottomView, AgoraAVChatType callType) {
        this.owner = bottomView;
        this.callType = callType;
    }

    /**
     * 余额检查返回结果
     */
    @Override
    public void result(HttpBaseResponse data) {
        // A null response is shown as a network failure.
        if (data == null) {
            AppUtils.showToast(R.string.fail_to_net);
        } else if (data.getResult() == 1) {
            ImCheckResponse imCheckResp = (ImCheckResponse)data;
            // A success with null data does nothing. A coin value below zero is not copied, so
            // energyInfo keeps its old coin, but the call still starts with the returned data and
            // the stored call note.
            if (imCheckResp.getData() != null) {
                if (imCheckResp.getData().get_mycoin() >= 0) {
                    owner.energyInfo.setCoin(imCheckResp.getData().get_mycoin());
                }
                AVChatLauncher.startAVChat(AgoraAVChatManager.getInstance().getCallNote(), callType.getValue(), 1, imCheckResp.getData(), null);
            }
        } else if (data.getResult() == -5) {
            PageJumper.openPayDialog();
        } else if (data.getResult() == -10008) {
            // -10008 reuses one dialog kept on the owner, adding the new message and setting both
            // buttons again before showing it.
            if (owner.refuseDialog == null) {
                owner.refuseDialog = new DefaultDialog(owner.receiveCancelLayout.getContext());
                owner.refuseDialog.setCanceledOnTouchOutside(true);
            }
            owner.refuseDialog.addTextContent(data.getMsg());
            owner.refuseDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.pay), (View.OnClickListener) view -> {
                owner.refuseDialog.dismiss();
                PageJumper.openPayDialog();
            });
            owner.refuseDialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), (View.OnClickListener) view -> owner.refuseDialog.dismiss());
            owner.refuseDialog.show();
        } else if (data.getResult() == -10013) {
            // -10013 builds a new dialog each time, and its single button only dismisses it.
            DefaultDialog dialog = new DefaultDialog(owner.receiveCancelLayout.getContext());
            dialog.addTextContent(data.getMsg());
            dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.iknow), new DismissDialogListener(this, dialog) );
            dialog.show();
        } else {
            AppUtils.showMessage(data.getMsg());
        }
    }
}
