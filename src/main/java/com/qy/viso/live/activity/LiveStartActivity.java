/*
 * Shows a pre-live screen with the camera preview, a room name field, a beauty panel and buttons
 * to close, switch camera or go live. onCreate builds the views only after checkPermissions grants
 * access. initViews then wires the buttons and calls applyDarkStyle, which starts capture and adds
 * the preview view. Going live opens LiveRoomActivity as the room owner with the entered name and
 * finishes this screen.
 */
package com.qy.viso.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.tencent.effect.beautykit.TEBeautyKit;

import beauty.BeautyPanelPopup;

import io.agora.capture.video.camera.CameraVideoChannel;
import io.agora.capture.video.camera.VideoModule;
import io.agora.vlive.ui.components.CameraTextureView;

import live.vicq.beauty.BeautyManager;

@Deprecated
public class LiveStartActivity extends LiveBaseActivity {
    private static final String TAG = "LiveStartActivity";

    private FrameLayout localPreviewLayout;
    private AppCompatEditText roomNameEdit;
    /**
     * 关闭按钮
     */
    private AppCompatImageView closeButton;
    /**
     * 翻转镜头
     */
    private AppCompatImageView switchCameraButton;
    /**
     * 开启直播间
     */
    private AppCompatTextView goLiveButton;
    private AppCompatImageView randomButton;
    private AppCompatImageView beautyButton;
    /**
     * 高级设置
     */
    private AppCompatImageView settingButton;
    private CameraVideoChannel cameraChannel;
    private RelativeLayout nameEditLayout;
    private AppCompatTextView nameEditHint;

    /**
     * Built once in initViews from a string format with 25 as its argument.
     */
    private String nameTooLongHint;
    /**
     * Created on the first beauty-button tap when the beauty kit is available, then reused for
     * later taps.
     */
    private PopupWindow beautyPopup = null;

    /**
     * Besides restyling, this starts camera capture and attaches a new CameraTextureView. It needs
     * localPreviewLayout to be assigned first, which initViews does just before calling it.
     */
    private void applyDarkStyle() {
        closeButton.setImageResource(R.drawable.close_button_white);
        switchCameraButton.setImageResource(R.drawable.switch_camera_white);
        randomButton.setImageResource(R.drawable.random_button_white);
        nameEditHint.setTextColor(getResources().getColor(R.color.gray_lightest));
        roomNameEdit.setTextColor(getResources().getColor(android.R.color.white));
        nameEditLayout.setBackgroundResource(R.drawable.room_edit_layout_bg_dark_gray);
        startCameraCapture();

        CameraTextureView textureView = new CameraTextureView(this);
        localPreviewLayout.addView(textureView);
    }

    private void initViews() {
        setContentView(R.layout.activity_live_start);

        View view = findViewById(R.id.content_view);
        adjustContentView(view);

        view = findViewById(R.id.prepare_top_btn_layout);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        view.setLayoutParams(layoutParams);

        roomNameEdit = findViewById(R.id.room_name_edit);
        // The name field is prefilled with the user's nickname, which startLiveRoom also uses when
        // the field is left empty.
        roomNameEdit.setText(UserLoginInfo.getInstance().getNickname());

        nameTooLongHint = String.format(
            getResources().getString(R.string.live_prepare_name_too_long_toast_format),
            25);

        goLiveButton = findViewById(R.id.live_prepare_go_live_btn);
        closeButton = findViewById(R.id.live_prepare_close);
        switchCameraButton = findViewById(R.id.live_prepare_switch_camera);
        randomButton = findViewById(R.id.random_btn);
        nameEditLayout = findViewById(R.id.prepare_name_edit_layout);
        nameEditHint = findViewById(R.id.room_name_edit_hint);
        beautyButton = findViewById(R.id.live_prepare_beauty_btn);
        settingButton = findViewById(R.id.live_prepare_setting_btn);
        settingButton.setVisibility(View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capture is stopped before leaving, since applyDarkStyle started it.
                stopCameraCapture();
                onBackPressed();
            }
        });

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCamera();
            }
        });

        beautyButton.setOnClickListener(v -> {
            // If the beauty kit isn't ready, a toast is shown and beautyPopup stays null, so the
            // next tap tries again.
            if (beautyPopup == null) {

                TEBeautyKit beautyKit = BeautyManager.getInstance().getBeautyKit();
                if (beautyKit != null) {
                    beautyPopup = new BeautyPanelPopup(this, beautyKit);
                } else {
                    Toast.makeText(this, R.string.beauty_kit_not_ready, Toast.LENGTH_LONG).show();
                }
            }

            if (beautyPopup != null) {
                beautyPopup.showAtLocation(localPreviewLayout, Gravity.BOTTOM, 0, 0);
            }
        });

        goLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLiveRoom();
            }
        });

        // Takes video channel 0 from VideoModule and casts it to CameraVideoChannel.
        cameraChannel = (CameraVideoChannel) VideoModule.instance().getVideoChannel(0);

        // This must be assigned before applyDarkStyle and before the beauty popup is shown, as
        // both use it as the parent or anchor.
        localPreviewLayout = findViewById(R.id.local_preview_layout);
        applyDarkStyle();
    }

    /**
     * Sends the owner and create-room flags, the name and room type 2 to LiveRoomActivity.
     * finish() removes this screen, so Back from the room does not return here.
     */
    private void startLiveRoom() {
        String roomName = roomNameEdit.getText().toString();
        if (StringUtil.isEmpty(roomName)) {
            roomName = UserLoginInfo.getInstance().getNickname();
        }
        Intent intent1 = new Intent(this, LiveRoomActivity.class);
        intent1.putExtra("is-room-owner", true);
        intent1.putExtra("create-room", true);
        intent1.putExtra("room-name", roomName);
        intent1.putExtra("room-type", 2);
        startActivity(intent1);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are only built once permissions are granted; on denial, onPermissionsDenied runs
        // and none of the view fields are assigned.
        checkPermissions(1, hasPermissions -> {
            if (!hasPermissions) {
                onPermissionsDenied();
                return;
            }

            initViews();
        });

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "xdf onDestroy");

        super.onDestroy();
    }

}
