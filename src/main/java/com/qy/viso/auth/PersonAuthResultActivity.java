/*
 * Shows the real-person verification result for the current user, or for another user when a
 * "tuid" extra is given. Data comes from the "data" extra, from saved state, or from a server
 * request. `updateAuthResult` renders one of three states: submitted (reason 2), verified (reason
 * 1) or failed. A failure is refined by the data's `FailureAction`, which decides the tips text,
 * the button labels and what the update button does. Paths lead to a confirm dialog and an
 * avatar-check request, a retry-later dialog, a permission-gated recording screen, or a photo
 * pick. The flags `avatarChecking` and `permissionRequesting`, together with `currentDialog`, keep
 * one request or dialog active at a time, and `resumed` with `retryLaterShown` gate the
 * retry-later dialog.
 */
package com.qy.viso.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.TalneviaAuthResponse;
import com.qy.viso.common.bean.http.TalneviaAuthResponse.TalneviaAuthData;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.AppConstants;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import app.AppContext;
import talnevia.AvatarPicker;
import talnevia.UploadCallbackAdapter;
import app.location.PageJumper;

import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;

/**
 * Handles the back, update and manual buttons itself through `onClick`.
 */
public class PersonAuthResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private TextView tipsText;
    private ImageView statusIcon;
    private ImageView videoImage;
    private ImageView talneviaImage;
    private TextView updateButton;
    private TextView manualButton;
    /**
     * Photo picker whose results arrive through `onActivityResult`; when it finishes, recording
     * starts.
     */
    private AvatarPicker resultHelper;
    /**
     * Null or empty means the screen shows the signed-in user's own result.
     */
    private String targetUid;
    private TalneviaAuthData authData;
    /**
     * Limits the retry-later dialog to one automatic showing per data object. It is saved across
     * recreation and re-armed by new data or an explicit tap.
     */
    private boolean retryLaterShown;
    /**
     * True only between `onPostResume` and `onPause`, so the retry-later dialog appears only while
     * the screen is visible.
     */
    private boolean resumed;
    /**
     * Set while the avatar-check request is in flight; it blocks repeat requests, the commit
     * dialog and update taps.
     */
    private boolean avatarChecking;
    private boolean permissionRequesting;
    /**
     * The single dialog currently open; each dialog's dismiss listener clears it.
     */
    private DefaultDialog currentDialog;

    /**
     * Adds "tuid" only for another user; without it the request is for the caller's own result.
     */
    public void loadAuthResult() {
        HashMap params = AppUtils.buildAuthParams();

        if (!TextUtils.isEmpty(targetUid)) {
            params.put("tuid", targetUid);
        }

        RequestParams requestParams = new RequestParams(AppUtils.textParams(params));

        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/user/realPersonShow"), requestParams, new TypedJsonResponseHandler(TalneviaAuthResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                // The response can arrive after the activity has closed, so views are not touched
                // in that case.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                if (baseResponse.getResult() == 1) {
                    TalneviaAuthResponse response = (TalneviaAuthResponse) baseResponse;
                    if (response.getData() != null) {
                        updateAuthResult(response.getData(), false);
                    }
                } else {
                    AppUtils.showMessage(baseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (!isFinishing() && !isDestroyed()) {
                    AppUtils.showToast(com.qy.viso.R.string.fail_to_net);
                }
            }
        });
    }

    /**
     * Renders `data` on every view of the screen. When `failedByAvatarCheck` is true, the data is
     * forced to reason 2 (submitted), creating an empty object if there is none. That mutated
     * object is also what gets saved in `onSaveInstanceState`.
     */
    private void updateAuthResult(TalneviaAuthData data, boolean failedByAvatarCheck) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Compares by reference. A freshly fetched object re-arms the retry-later dialog, while
        // the re-render after an avatar check passes the same object and keeps the flag.
        if (authData != null && authData != data) {
            retryLaterShown = false;
        }

        authData = data;

        if (failedByAvatarCheck) {
            if (authData == null) {
                authData = new TalneviaAuthData();
            }

            authData.setReason(2);
        }

        // The label is reset on every render because `updateFailureUi` may have replaced it last
        // time.
        updateButton.setText(com.qy.viso.R.string.update_talnevia);

        // Reason 2 shows the submitted state, with no status icon and no action buttons.
        if (failedByAvatarCheck || (authData != null && authData.getReason() == 2)) {
            statusIcon.setVisibility(View.GONE);
            titleText.setText(AppUtils.getStringRes(com.qy.viso.R.string.commit_success));
            tipsText.setText(AppUtils.getStringRes(com.qy.viso.R.string.commit_success_tips));
            updateButton.setVisibility(View.GONE);
            manualButton.setVisibility(View.GONE);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
            // For the current user's own result, reason 1 also marks the user as verified in the
            // shared RoomUserState, not just on screen.
            if (authData != null && authData.getReason() == 1) {
                // 更新认证状态
                if (TextUtils.isEmpty(targetUid)) {
                    // Only the user's own result updates shared state; viewing another user's
                    // result leaves it unchanged.
                    RoomUserState.getInstance().setRealPersonComplete(AppConstants.RealPersonVerify.YES.getValue());
                }

                titleText.setText(AppUtils.getStringRes(com.qy.viso.R.string.talnevia_verify_success));
                tipsText.setText(AppUtils.getStringRes(com.qy.viso.R.string.talnevia_verify_success_tips));
                statusIcon.setImageResource(com.qy.viso.R.drawable.talnevia_auth_success);
                updateButton.setVisibility(View.GONE);
                manualButton.setVisibility(View.GONE);
            } else {
                titleText.setText(AppUtils.getStringRes(com.qy.viso.R.string.talnevia_verify_fail));
                tipsText.setText(AppUtils.getStringRes(com.qy.viso.R.string.talnevia_verify_fail_tips));
                statusIcon.setImageResource(com.qy.viso.R.drawable.talnevia_auth_fail);
                updateButton.setVisibility(View.VISIBLE);
                manualButton.setVisibility(View.VISIBLE);
                // Click listeners are attached only in the failed state, the only state in which
                // both buttons are visible.
                updateButton.setOnClickListener(this);
                manualButton.setOnClickListener(this);
                // Runs after the default failure text so that its message and labels take
                // precedence.
                updateFailureUi();
            }
        }

        // Both images are loaded whenever data exists, whatever the state.
        if (authData != null) {
            AppUtils.loadRoundedImage(AppContext.getContext(), authData.getRealPerson_img(), com.qy.viso.R.drawable.default_img_bg, videoImage);
            AppUtils.loadPlaceholderImage(AppContext.getContext(), authData.getTalnevia_img(), com.qy.viso.R.drawable.default_img_bg, talneviaImage);
        }

        // Called after every render; the dialog method applies its own conditions.
        showRetryLaterDialog();
    }

    /**
     * With `NONE`, the default failure text and buttons stay. A non-`NONE` action implies
     * `authData` is non-null, because `resolveFailureAction` maps null to `NONE`. A blank message
     * such as "  " trims to empty and falls back to the generic failure string.
     */
    private void updateFailureUi() {
        TalneviaAuthResponse.FailureAction failureAction = resolveFailureAction();
        if (failureAction == TalneviaAuthResponse.FailureAction.NONE) {
            return;
        }

        String message = authData.getFailure().getMessage();
        tipsText.setText(message == null || message.trim().isEmpty()
                ? AppUtils.getStringRes(com.qy.viso.R.string.talnevia_verify_fail)
                : message);

        switch (failureAction) {
            case RETRY_RECORDING:
                updateButton.setText(com.qy.viso.R.string.talnevia_verify_record_again);
                break;
            // For manual review, the update button itself submits, so the separate manual button
            // is hidden.
            case MANUAL_REVIEW:
                updateButton.setText(com.qy.viso.R.string.talnevia_verify_commit_btn);
                manualButton.setVisibility(View.GONE);
                break;
            case RETRY_LATER:
                updateButton.setText(com.qy.viso.R.string.talnevia_verify_retry_later);
                break;
            default:
                break;
        }
    }

    private TalneviaAuthResponse.FailureAction resolveFailureAction() {
        return authData == null ? TalneviaAuthResponse.FailureAction.NONE : authData.getFailureAction();
    }

    /**
     * The flag is set before posting and cleared first in both callbacks, so it cannot stay set
     * after a response. On result 1, the current data is re-rendered as submitted.
     */
    private void requestAvatarCheck() {
        if (avatarChecking) {
            return;
        }

        avatarChecking = true;
        HashMap params = AppUtils.buildAuthParams();
        RequestParams requestParams = new RequestParams(AppUtils.textParams(params));

        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/user/goAvatarCheck"), requestParams, new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                avatarChecking = false;
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                if (response.getResult() == 1) {
                    updateAuthResult(authData, true);
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                avatarChecking = false;
                if (!isFinishing() && !isDestroyed()) {
                    AppUtils.showToast(com.qy.viso.R.string.fail_to_net);
                }
            }
        });
    }

    /**
     * On SDK 30 and above, storage permission is left out and only camera and microphone are
     * requested. `permissionRequesting` blocks overlapping requests and is cleared in both
     * callbacks.
     */
    private void startRecordingWithPermissions() {
        if (permissionRequesting || isFinishing() || isDestroyed()) {
            return;
        }
        permissionRequesting = true;

        String[] permissions = Build.VERSION.SDK_INT >= 30
                ? new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        }
                : new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        AndPermissionCheck andPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, List grantPermissions) {
                permissionRequesting = false;
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // Opens the recording screen only when `PageJumper.checkCallState(4)` returns
                // true, and then closes this screen.
                if (PageJumper.checkCallState(4)) {
                    startActivity(new Intent(PersonAuthResultActivity.this, PersonfaceAuthRecordActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailed(int requestCode, List deniedPermissions) {
                permissionRequesting = false;
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // If the settings dialog cannot be shown, a toast asks the user to grant
                // permission by hand.
                try {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(PersonAuthResultActivity.this, requestCode).show();
                } catch (Exception e) {
                    AppUtils.showToast(com.qy.viso.R.string.permission_open_by_hand);
                }
            }
        });

        // Request code 0x64 (100) is passed back to both callbacks and to the settings dialog.
        andPermissionCheck.checkPermission(PersonAuthResultActivity.this, 0x64, permissions);
    }

    /**
     * Does nothing while a check is running or another dialog is open. Confirming closes the
     * dialog, then starts the avatar check.
     */
    private void showCommitDialog() {
        if (avatarChecking || currentDialog != null || isFinishing() || isDestroyed()) {
            return;
        }

        DefaultDialog dialog = new DefaultDialog(this);
        currentDialog = dialog;
        // Clearing `currentDialog` on dismiss lets the next dialog open.
        dialog.setOnDismissListener(dialog1 -> currentDialog = null);
        dialog.addTextContent(AppUtils.getStringRes(com.qy.viso.R.string.talnevia_verify_commit_tips));
        dialog.setNegativeButtonText(AppUtils.getStringRes(com.qy.viso.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonText(AppUtils.getStringRes(com.qy.viso.R.string.talnevia_verify_commit_btn), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestAvatarCheck();
            }
        });
        dialog.show();
    }

    /**
     * Shows the dialog only when every condition holds: resumed, not yet shown, action
     * `RETRY_LATER`, activity alive and no other dialog open. The flag is set before showing, so
     * later renders of the same data skip it. The dialog repeats the tips text currently on
     * screen.
     */
    private void showRetryLaterDialog() {
        if (!resumed || retryLaterShown || resolveFailureAction() != TalneviaAuthResponse.FailureAction.RETRY_LATER
                || isFinishing() || isDestroyed() || currentDialog != null) {
            return;
        }
        retryLaterShown = true;

        DefaultDialog dialog = new DefaultDialog(this);
        currentDialog = dialog;
        dialog.addTextContent(tipsText.getText());
        dialog.setPositiveButtonRes(com.qy.viso.R.string.talnevia_verify_retry_later, view -> dialog.dismiss());
        dialog.setOnDismissListener(dialog1 -> currentDialog = null);
        dialog.show();
    }

    /**
     * Must run after `setContentView`. All fields are bound before `updateAuthResult` reads them,
     * and titles stay blank until data arrives.
     */
    public void initViews(TalneviaAuthData authData) {
        TextView topTitle = (TextView) findViewById(com.qy.viso.R.id.top_title);

        RelativeLayout topBack = (RelativeLayout) findViewById(com.qy.viso.R.id.top_back);
        topBack.setOnClickListener(this);

        topTitle.setText(AppUtils.getStringRes(com.qy.viso.R.string.talnevia_verify));

        this.titleText = (TextView) this.findViewById(com.qy.viso.R.id.talnevia_auth_result_title);
        this.titleText.setText("");

        this.tipsText = (TextView) this.findViewById(com.qy.viso.R.id.talnevia_auth_result_tips);
        this.tipsText.setText("");

        this.statusIcon = (ImageView) this.findViewById(com.qy.viso.R.id.talnevia_auth_result_icon);
        this.videoImage = (ImageView) this.findViewById(com.qy.viso.R.id.talnevia_auth_result_video_img);
        this.talneviaImage = (ImageView) this.findViewById(com.qy.viso.R.id.talnevia_auth_result_talnevia);
        this.updateButton = (TextView) this.findViewById(com.qy.viso.R.id.talnevia_auth_result_update_btn);
        this.manualButton = (TextView) this.findViewById(com.qy.viso.R.id.talnevia_auth_result_man_btn);

        // `Html.fromHtml` renders the markup held in the string resource.
        this.manualButton.setText(Html.fromHtml(AppUtils.getStringRes(com.qy.viso.R.string.verify_to_person)));

        // Data already in hand is rendered without a network request.
        if (authData != null) {
            // 更新界面
            updateAuthResult(authData, false);
        } else {
            // 请求认证数据
            loadAuthResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only `RESULT_OK` results reach the picker; cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            this.resultHelper.handleResult(requestCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.qy.viso.R.id.top_back:
                finish();
                break;
            case com.qy.viso.R.id.talnevia_auth_result_update_btn:
                // Taps are ignored while a check is running or a dialog is open.
                if (avatarChecking || currentDialog != null) {
                    return;
                }
                TalneviaAuthResponse.FailureAction failureAction = resolveFailureAction();
                switch (failureAction) {
                    case MANUAL_REVIEW:
                        showCommitDialog();
                        break;
                    case RETRY_LATER:
                        // Clears the flag so that an explicit tap shows the dialog again even
                        // after it has already appeared once.
                        retryLaterShown = false;
                        showRetryLaterDialog();
                        break;
                    case RETRY_RECORDING:
                        startRecordingWithPermissions();
                        break;
                    default:
                        // Any other action, including `NONE`, starts a photo pick; the picker's
                        // `onDone` then leads to recording.
                        this.resultHelper.pickPhoto();
                        break;
                }
                break;
            case com.qy.viso.R.id.talnevia_auth_result_man_btn:
                showCommitDialog();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置内容布局
        this.setContentView(com.qy.viso.R.layout.activity_talnevia_auth_result);

        // No "tuid" extra means the screen shows the user's own result.
        this.targetUid = this.getIntent().getStringExtra("tuid");
        this.resultHelper = new AvatarPicker(this, new UploadCallbackAdapter() {
            @Override
            public void onDone() {
                // After a new photo upload, shared state is marked not verified before recording
                // starts.
                RoomUserState.getInstance().setRealPersonComplete(AppConstants.RealPersonVerify.NOT.getValue());
                startRecordingWithPermissions();
            }
        });

        // Saved state takes precedence over the launch extra on recreation, even when the saved
        // value is null.
        TalneviaAuthData data = (TalneviaAuthData) getIntent().getSerializableExtra("data");
        if (savedInstanceState != null) {
            data = (TalneviaAuthData) savedInstanceState.getSerializable("auth_result");
            retryLaterShown = savedInstanceState.getBoolean("retry_later_shown");
        }
        this.initViews(data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the data as rendered, including any reason forced to 2, so recreation shows the
        // same state.
        outState.putSerializable("auth_result", authData);
        outState.putBoolean("retry_later_shown", retryLaterShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Also shows the retry-later dialog for data that arrived while the screen was paused.
        resumed = true;
        showRetryLaterDialog();
    }

    @Override
    protected void onPause() {
        // Cleared before `super.onPause()`, so no dialog is opened while the screen is paused.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes any open dialog so that its window does not outlive the activity.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        super.onDestroy();
    }
}
