/*
 * Acts on the result of the call check started by AppointmentChatActivity.startAvChat, for one
 * mission and call type. A result of 1 launches the call and closes the invitation screen, -5 and
 * -10008 lead to payment, and anything else shows the server message.
 */
package com.qy.viso.agora.activity;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.bean.http.MissionGetResponse;
import com.qy.viso.common.net.HttpBaseResponse;

import app.location.PageJumper;
import app.util.AppUtils;
import call.ui.AVChatLauncher;
import live.girlmatch.GirlVideoMatchHelper;

/**
 * Holds the activity so it can finish it and keep its rechargeDialog across results.
 */
class RechargeResultCallback implements RechargeHelper.RechargeResultListener {
    final AppointmentChatActivity activity;
    final MissionGetResponse.MissionUserInfo info;
    final AgoraAVChatType type;

    RechargeResultCallback(AppointmentChatActivity activity, MissionGetResponse.MissionUserInfo info, AgoraAVChatType type) {
        this.activity = activity;
        this.info = info;
        this.type = type;
    }

    @Override
    public void result(HttpBaseResponse result) {
        if(result == null){
            // A null result is treated as a network failure.
            AppUtils.showToast(R.string.fail_to_net);
            return;
        }
        //可以开始呼叫
        if(result.getResult() == 1){
            // With result 1 the response is cast to ImCheckResponse; if its data is null nothing
            // happens and the invitation screen stays open.
            ImCheckResponse imCheckResponse = (ImCheckResponse) result;
            if (imCheckResponse.getData() != null) {
                // Any running girl video match is closed first; the call then gets the peer uid,
                // the type's numeric value, 1, the check data and the yueliao tag.
                GirlVideoMatchHelper.getInstance().closeMatch(true);
                AVChatLauncher.startAVChat(String.valueOf(info.getUid()), type.getValue(), 1, imCheckResponse.getData(), "yueliao");
                activity.finish();
            }
        }else if(result.getResult() == -5){
            //充值
            PageJumper.openPayDialog();
        }else if(result.getResult() == -10008){
            // The dialog is created once per activity and reused, with its text taken from the
            // server message; its confirm button opens the same pay dialog as the -5 case.
            if(activity.rechargeDialog == null){
                activity.rechargeDialog = new DefaultDialog(activity);
                activity.rechargeDialog.setCanceledOnTouchOutside(true);
            }
            activity.rechargeDialog.addTextContent(result.getMsg());
            activity.rechargeDialog.setPositiveButtonText("充值", (view) -> {
                activity.rechargeDialog.dismiss();
                PageJumper.openPayDialog();
            });
            activity.rechargeDialog.setNegativeButtonText("取消", (view) -> activity.rechargeDialog.dismiss());
            activity.rechargeDialog.show();
        }else {
            AppUtils.showMessage(result.getMsg());
        }
    }
}
