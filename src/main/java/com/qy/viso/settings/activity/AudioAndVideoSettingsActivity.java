/*
 * A settings page with three rows. The blackListItem switch shows whether the app may draw
 * overlays, and tapping its icon asks for that permission. The strangerMsgItem row opens this
 * app's system details page. The closeFriendMsgItem row opens the app's notification settings and
 * falls back to the details page. The switch state is read from Settings.canDrawOverlays in
 * onCreate and again in onResume, so it updates after returning from system settings.
 */
package com.qy.viso.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.me.view.MyItemLayout;

import lifecycle.ActivityTracker;
import app.util.AppUtils;
import util.OverlayPermissionHelper;

/**
 * 通知页面
 */
public class AudioAndVideoSettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backButton;
    /**
     * Used as they stand: blackListItem holds the overlay switch, strangerMsgItem opens app
     * details and closeFriendMsgItem opens notification settings.
     */
    private MyItemLayout blackListItem, strangerMsgItem, closeFriendMsgItem;

    private void setClickListeners() {
        backButton.setOnClickListener(this);

        // Passes the tracked current activity, not this, to the helper together with the given
        // code.
        blackListItem.setRightImgClick(view -> new OverlayPermissionHelper(ActivityTracker.getCurrentActivity()).request(8000000));

        strangerMsgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppDetailsSettings(AudioAndVideoSettingsActivity.this);
            }
        });
        closeFriendMsgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotificationSettings(AudioAndVideoSettingsActivity.this);
            }
        });
    }

    /**
     * Static so it works with any Context. FLAG_ACTIVITY_NEW_TASK allows starting from a
     * non-activity context, and the "package" URI points the page at this app.
     */
    public static void openAppDetailsSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Mirrors Settings.canDrawOverlays for the switch icon.
     */
    private boolean overlayGranted;

    private void checkOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            overlayGranted = false;
        } else {
            overlayGranted = true;
        }
        updateSwitchIcon(blackListItem, overlayGranted);
    }

    /**
     * Tries the app notification settings page first. If starting it throws, it falls through to
     * the app details page; the return skips that fallback after a success.
     */
    public static void openNotificationSettings(Context context) {
        try {
            // 直接定位到通知设置页面
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        } catch (Exception e) {
            // 降级处理
        }
        openAppDetailsSettings(context);
    }


    private void updateSwitchIcon(MyItemLayout item, boolean isEnabled) {
        if (isEnabled) {
            item.setRightImg(getResources().getDrawable(R.drawable.on));
        } else {
            item.setRightImg(getResources().getDrawable(R.drawable.off));
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.top_title);
        backButton = findViewById(R.id.top_back);
        titleView.setText(AppUtils.getStringRes(R.string.msg_notify));
        blackListItem = findViewById(R.id.chat_settings_black);
        strangerMsgItem = findViewById(R.id.chat_settings_stranger_msg);
        closeFriendMsgItem = findViewById(R.id.chat_settings_close_friend_msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_and_video_settings_layout);
        initViews();
        setClickListeners();
        // The onResume check repeats this, so on first open the state is read twice.
        checkOverlayPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked each time the page returns to the front, because the permission can change on
        // the overlay settings page.
        if (!Settings.canDrawOverlays(this)) {
            overlayGranted = false;
        } else {
            overlayGranted = true;
        }
        updateSwitchIcon(blackListItem, overlayGranted);
    }
}
