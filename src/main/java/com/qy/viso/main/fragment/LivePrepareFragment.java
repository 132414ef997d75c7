/*
 * Shows a local camera preview before a live broadcast and then opens the live room. onViewCreated
 * binds and restyles the controls and adds a CameraTextureView to the preview container. The
 * camera manager comes lazily from the application and is shared by startPreview, stopPreview and
 * switchCamera. The preview starts once camera and microphone permissions are granted, triggered
 * from onResume when the page is visible or from loadData when it is resumed. It stops in onPause
 * or when the page is hidden. The go-live button starts LiveRoomActivity as room owner with the
 * entered name and closes the host activity.
 */
package com.qy.viso.main.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.tencent.effect.beautykit.TEBeautyKit;

import app.ui.common.LazyLoadFragment;
import app.util.AppUtils;
import beauty.BeautyPanelPopup;

import io.agora.capture.video.camera.CameraManager;
import io.agora.capture.video.camera.CameraVideoChannel;
import io.agora.capture.video.camera.VideoModule;
import io.agora.vlive.ui.components.CameraTextureView;

import java.util.List;

import live.vicq.beauty.BeautyManager;

public class LivePrepareFragment extends LazyLoadFragment {
    private static final String TAG = "f";

    private EditText roomNameEdit;
    private AppCompatTextView goLiveButton;
    private AppCompatImageView switchCameraButton;
    private AppCompatImageView randomButton;

    private AppCompatImageView beautyButton;
    private AppCompatImageView settingButton;
    private RelativeLayout topButtonLayout;
    private RelativeLayout nameEditLayout;
    private AppCompatTextView nameEditHint;

    private FrameLayout localPreviewLayout;
    private CameraManager cameraManager;
    private CameraVideoChannel cameraChannel;
    /**
     * Set by the first prompt so later quiet requests (showSettings false) from onResume or
     * loadData return without asking again; it is never cleared here, so only goLive's request
     * with showSettings true can prompt a second time.
     */
    private boolean permissionRequested;
    /**
     * Built on the first beauty tap once the beauty kit exists and reused afterwards; it stays
     * null while the kit is unavailable, so a later tap tries again.
     */
    private PopupWindow beautyPopup = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_prepare, null);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "xdf live prepare onPause");
        // Capture stops before the superclass pause, so the camera is released whenever the page
        // leaves the foreground; onResume starts it again.
        stopPreview();
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "xdf live prepare onResume");
        super.onResume();
        // Only a visible page checks permissions and starts the preview; a hidden page waits for
        // loadData.
        if (getUserVisibleHint()) {
            requestPermissions(false);
        }
    }

    /**
     * Besides recolouring the controls, this fetches the camera manager and adds a new texture
     * view to localPreviewLayout, so it must run after that layout is looked up.
     */
    private void applyDarkStyle() {
        switchCameraButton.setImageResource(R.drawable.switch_camera_white);
        nameEditHint.setTextColor(getResources().getColor(R.color.gray_lightest));
        roomNameEdit.setTextColor(getResources().getColor(android.R.color.white));
        nameEditLayout.setBackgroundResource(R.drawable.room_edit_layout_bg_dark_gray);
        ensureCameraManager();
        CameraTextureView mTextureView = new CameraTextureView(getActivity());
        localPreviewLayout.addView(mTextureView);
    }

    /**
     * Already granted permissions start the preview at once with no prompt. Otherwise the user is
     * prompted only on the first request or when showSettings is true. If the user denies,
     * showSettings true opens the system settings dialog and false shows a toast asking for camera
     * access by hand.
     */
    private void requestPermissions(final boolean showSettings) {
        if (getActivity() == null) {
            return;
        }

        if (hasPermissions()) {
            startPreview();
            return;
        }
        // Example: a denial on the first resume, then a second resume leaves permissionRequested
        // true with showSettings false, so this returns with no new prompt.
        if (permissionRequested && !showSettings) {
            return;
        }

        permissionRequested = true;
        AndPermissionCheck check = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, List grantPermissions) {
                startPreview();
            }

            @Override
            public void onFailed(int requestCode, List deniedPermissions) {
                // The fragment may have been detached while the permission dialog was open.
                if (getActivity() == null) {
                    return;
                }
                if (showSettings) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(getActivity()).show();
                } else {
                    AppUtils.showToast(R.string.permission_camera_open_by_hand);
                }
            }
        });
        // Camera and audio are requested together under request code 200; a grant leads to
        // startPreview through onSucceed.
        check.checkPermission(getActivity(), 200, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private boolean hasPermissions() {
        if (getActivity() == null) {
            return false;
        }
        // Both permissions must be granted; if either is missing the result is false.
        return ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
            (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
            == PackageManager.PERMISSION_GRANTED));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        roomNameEdit = view.findViewById(R.id.room_name_edit);
        // The room name starts as the user's nickname.
        roomNameEdit.setText(UserLoginInfo.getInstance().getNickname());
        goLiveButton = view.findViewById(R.id.live_prepare_go_live_btn);
        switchCameraButton = view.findViewById(R.id.live_prepare_switch_camera);
        randomButton = view.findViewById(R.id.random_btn);
        nameEditLayout = view.findViewById(R.id.prepare_name_edit_layout);
        nameEditHint = view.findViewById(R.id.room_name_edit_hint);
        beautyButton = view.findViewById(R.id.live_prepare_beauty_btn);
        settingButton = view.findViewById(R.id.live_prepare_setting_btn);
        settingButton.setVisibility(View.GONE);

        topButtonLayout = view.findViewById(R.id.prepare_top_btn_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topButtonLayout.getLayoutParams();
        // Pushes the top buttons down by the status bar height so they are not drawn under it.
        params.topMargin = ScreenUtil.getStatusBarHeight(getActivity());
        topButtonLayout.setLayoutParams(params);

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        beautyButton.setOnClickListener(v -> {
            if (beautyPopup == null) {
                TEBeautyKit beautyKit = BeautyManager.getInstance().getBeautyKit();
                if (beautyKit != null) {
                    beautyPopup = new BeautyPanelPopup(getActivity(), beautyKit);
                } else {
                    Toast.makeText(getActivity(), R.string.beauty_kit_not_ready, Toast.LENGTH_LONG).show();
                }
            }
            // Shows the panel only when the popup exists, either from an earlier tap or just built
            // above; when the kit was missing, only the toast appears.
            if (beautyPopup != null) {
                beautyPopup.showAtLocation(localPreviewLayout, Gravity.BOTTOM, 0, 0);
            }
        });

        goLiveButton.setOnClickListener(v -> goLive());

        // Takes video channel 0 from the shared VideoModule as a camera channel.
        cameraChannel = (CameraVideoChannel) VideoModule.instance().getVideoChannel(0);

        localPreviewLayout = view.findViewById(R.id.local_preview_layout);


        // Runs last because it adds the texture view to localPreviewLayout, which is found on the
        // line above.
        applyDarkStyle();
    }

    private void goLive() {
        if (!hasPermissions()) {
            // showSettings true makes a denial open the settings dialog instead of being ignored
            // by the permissionRequested check.
            requestPermissions(true);
            return;
        }

        String primaryText = roomNameEdit.getText().toString();
        // A cleared field falls back to the nickname, so the room is never named with an empty
        // string.
        if (StringUtil.isEmpty(primaryText)) {
            primaryText = UserLoginInfo.getInstance().getNickname();
        }

        Intent intent = new Intent(getContext(), LiveRoomActivity.class);
        // The extras mark the user as owner creating a new room, with the chosen name and room
        // type 2.
        intent.putExtra("is-room-owner", true);
        intent.putExtra("create-room", true);
        intent.putExtra("room-name", primaryText);
        intent.putExtra("room-type", 2);
        startActivity(intent);
        // The host activity is closed so the user does not come back to this preparation screen.
        getActivity().finish();
    }

    @Override
    public void loadData() {
        // The lazy-load hook starts the preview only when the fragment is already resumed;
        // otherwise onResume handles it.
        if (isResumed()) {
            requestPermissions(false);
        }
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        // A paused fragment has already stopped capture in onPause, so only a resumed one needs
        // stopping here.
        if (isResumed()) {
            stopPreview();
        }
    }

    protected void startPreview() {
        ensureCameraManager();
        if (cameraManager != null) {
            cameraManager.startCapture();
        }
    }

    protected void stopPreview() {
        if (cameraManager != null) {
            cameraManager.stopCapture();
        }
    }

    private void ensureCameraManager() {
        if (cameraManager == null) {
            // The application may return null; every camera call in this class then does nothing,
            // and the next call tries to fetch it again.
            cameraManager = VISOApplication.getInstance().getCameraManager();
        }
        if (cameraManager != null) {
            // Preprocessing is re-enabled on every call, not only when the manager is first
            // fetched.
            cameraManager.enablePreprocessor(true);
        }
    }

    protected void switchCamera() {
        ensureCameraManager();
        if (cameraManager != null) {
            cameraManager.switchCamera();
        }
    }
}
