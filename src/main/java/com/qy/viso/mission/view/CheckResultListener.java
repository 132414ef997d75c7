/*
 * Handles the reply to the pre-call check started from MissionIncomingView. It keeps the view, the
 * mission user and the call type it was created with, and result picks an action from the reply's
 * result code. A code of 1 with data ends video matching and launches the call. A code of -5 opens
 * the pay dialog, and -10008 shows a recharge confirm dialog stored on the view. Any other code
 * shows the server message, and a null reply shows a network-failure toast.
 */
package com.qy.viso.mission.view;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.bean.http.MissionGetResponse;
import com.qy.viso.common.net.HttpBaseResponse;

import live.girlmatch.GirlVideoMatchHelper;

import app.location.PageJumper;

import app.util.AppUtils;

import call.ui.AVChatLauncher;

import io.agora.vlive.AgoraContext;

// 通话前检查结果的回调
class CheckResultListener implements RechargeHelper.RechargeResultListener {

    /**
     * The view whose package-visible confirmDialog and context the -10008 branch reads and sets.
     */
    final MissionIncomingView missionView;
    final MissionGetResponse.MissionUserInfo info;
    final AgoraAVChatType type;

    CheckResultListener(MissionIncomingView missionView, MissionGetResponse.MissionUserInfo info, AgoraAVChatType type) {
        this.missionView = missionView;
        this.info = info;
        this.type = type;
    }

    @Override
    public void result(HttpBaseResponse response) {
        // A null reply is treated as a network failure, not as a server answer.
        if (response == null) {
            AppUtils.showToast(R.string.fail_to_net);
            return;
        }
        if (response.getResult() == 1) {
            // On success the reply is cast to ImCheckResponse to reach the call data; a success
            // with null data does nothing.
            ImCheckResponse checkResponse = (ImCheckResponse) response;
            if (checkResponse.getData() != null) {
                GirlVideoMatchHelper.getInstance().closeMatch(true);
                // When returnAfterCall is set, camera capture is stopped and the current RTC
                // channel is left before the new call is launched.
                if (AgoraChatCallActivity.returnAfterCall) {
                    VISOApplication.getInstance().getCameraManager().stopCapture();
                    AgoraContext.getInstance().rtcEngine().leaveChannel();
                }
                AVChatLauncher.startAVChat(String.valueOf(info.getUid()), type.getValue(), 1, checkResponse.getData(), "yueliao");
            }
        } else if (response.getResult() == -5) {
            PageJumper.openPayDialog();
        } else if (response.getResult() == -10008) {
            // The dialog is created once and kept on the view, so later -10008 replies reuse it
            // with their own message and buttons.
            if (missionView.confirmDialog == null) {
                missionView.confirmDialog = new DefaultDialog(missionView.context);
                missionView.confirmDialog.setCanceledOnTouchOutside(true);
            }
            missionView.confirmDialog.addTextContent(response.getMsg());
            missionView.confirmDialog.setPositiveButtonText("充值", v -> {
                missionView.confirmDialog.dismiss();
                PageJumper.openPayDialog();
            });
            missionView.confirmDialog.setNegativeButtonText("取消", v -> missionView.confirmDialog.dismiss());
            missionView.confirmDialog.show();
        } else {
            AppUtils.showMessage(response.getMsg());
        }
    }
}
