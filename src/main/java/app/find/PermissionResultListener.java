/*
 * Receives the result of the camera and record-audio check that the match button starts with
 * request code 200. A denial opens AndPermission's default settings dialog. A grant runs the apply
 * flow that depends on getSex(), reading the fragment's package-private talnevia field and calling
 * requestApplyMission.
 */
package app.find;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.mission.activity.MissionApplyActivity;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import app.util.AppUtils;

/**
 * Continues a match-button tap after the camera and audio check. When getSex() is 1, talnevia from
 * loadMission must be present before applying. Everyone else opens MissionApplyActivity directly,
 * without the talnevia extra.
 */
class PermissionResultListener implements AndPermissionCheck.AndPermissionCheckListener {
    final HomeFindFragment fragment;

    PermissionResultListener(HomeFindFragment thisObj) {
        this.fragment = thisObj;
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        showSetting(requestCode, deniedPermissions);
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantedPermissions) {
        if (UserLoginInfo.getInstance().getSex() == 1) {
            // A null or empty talnevia means loadMission has not stored a value, and this is
            // reported with the network-failure toast.
            if (!TextUtils.isEmpty(this.fragment.talnevia)) {
                this.fragment.requestApplyMission();
            } else {
                AppUtils.showToastRes(R.string.fail_to_net);
            }
        } else {
            Intent intent = new Intent(this.fragment.getActivity(), MissionApplyActivity.class);
            this.fragment.startActivity(intent);
        }
    }

    /**
     * Opens AndPermission's default settings dialog so the user can grant the denied permissions
     * there.
     */
    private void showSetting(int requestCode, List<String> deniedPermissions) {
        AndPermission.defaultSettingDialog(fragment.getActivity()).show();
    }
}
