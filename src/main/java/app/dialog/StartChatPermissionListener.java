/*
 * Receives the camera and microphone permission outcome for the match button and acts on the
 * dialog that created it, reading its context and talneVia.
 */
package app.dialog;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.mission.activity.MissionApplyActivity;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import app.util.AppUtils;

class StartChatPermissionListener implements AndPermissionCheck.AndPermissionCheckListener {
    final StartChatDialog dialog;

    StartChatPermissionListener(StartChatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailed(int requestCode, List deniedPermissions) {
        // Any denial, whatever the request code, opens the permission library's default settings
        // dialog on the dialog's context.
        AndPermission.defaultSettingDialog(dialog.context)
                .show();
    }

    @Override
    public void onSucceed(int requestCode, List grantedPermissions) {
        // Users with sex 1 need talneVia from loadMission before applying. All others open
        // MissionApplyActivity directly, without an talnevia extra.
        if (UserLoginInfo.getInstance().getSex() == 1) {
            if (!TextUtils.isEmpty(dialog.talneVia)) {
                dialog.applyMission();
                return;
            }
            // Empty talneVia means loadMission has not filled it yet; nothing is applied and the
            // user only sees the toast.
            AppUtils.showToast(R.string.fail_to_net);
        } else {
            dialog.context.startActivity(new Intent(dialog.context, MissionApplyActivity.class));
        }
    }
}
