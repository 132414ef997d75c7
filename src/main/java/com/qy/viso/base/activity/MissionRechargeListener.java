/*
 * Handles the caller-side check that BaseActivity.startAvChat runs for a mission user. Result 1
 * with data closes girl-video matching, starts the call with the mission's call type and finishes
 * the mission-apply screen. Result -5 opens the pay dialog. Result -10008 shows a dialog whose
 * positive button opens it. Any other result shows the server message, and a null response shows a
 * network toast.
 */
package com.qy.viso.base.activity;

import android.app.Activity;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.bean.http.MissionGetResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.mission.activity.MissionApplyActivity;

import call.ui.AVChatLauncher;
import live.girlmatch.GirlVideoMatchHelper;
import app.location.PageJumper;
import lifecycle.ActivityTracker;
import app.util.AppUtils;

class MissionRechargeListener implements RechargeHelper.RechargeResultListener {
    MissionRechargeListener(BaseActivity base, MissionGetResponse.MissionUserInfo info, AgoraAVChatType type) {
        this.owner = base;
        this.info = info;
        this.type = type;
    }
    @Override
    public void result(HttpBaseResponse res) {
        if (res == null) {
            AppUtils.showToast(R.string.fail_to_net);
            return;
        }

        if (res.getResult() == 1) {
            ImCheckResponse checkResponse = (ImCheckResponse) res;
            if (checkResponse.getData() != null) {

                GirlVideoMatchHelper.getInstance().closeMatch(true);

                // The call is started with the type's numeric value, the mission user's uid and
                // the data returned by the check.
                AVChatLauncher.startAVChat(String.valueOf(info.getUid()), type.getValue(),
                        1, checkResponse.getData(), "yueliao");
                Activity activity = ActivityTracker.getCurrentActivity();
                // The apply screen is finished only for a sex value other than 1, the same
                // condition getOrCancelMissionInfo uses to apply directly.
                if (activity instanceof MissionApplyActivity && UserLoginInfo.getInstance().getSex() != 1) {
                    activity.finish();
                }
            }
        } else if (res.getResult() == -5) {
            PageJumper.openPayDialog();
        } else if (res.getResult() == -10008) {
            // The dialog is stored on the owning BaseActivity and created only once; each later
            // -10008 result reuses it with the new message and buttons.
            if (owner.msDialog == null) {
                owner.msDialog = new DefaultDialog(owner);
                owner.msDialog.setCanceledOnTouchOutside(true);
            }
            owner.msDialog.addTextContent(res.getMsg());
            owner.msDialog.setPositiveButtonText("充值", v -> {
                owner.msDialog.dismiss();
                PageJumper.openPayDialog();
            });
            owner.msDialog.setNegativeButtonText("取消", v -> owner.msDialog.dismiss());
            owner.msDialog.show();
        } else {
            AppUtils.showMessage(res.getMsg());
        }
    }
    /**
     * Supplies both the dialog's context and the shared msDialog field.
     */
    final BaseActivity owner;
    final MissionGetResponse.MissionUserInfo info;
    final AgoraAVChatType type;
}
