package com.qy.viso.live.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import io.agora.capture.video.camera.CameraManager;
import io.agora.rtc.RtcEngine;
import io.agora.vlive.AgoraContext;
import io.agora.vlive.ui.actionsheets.AbstractActionSheet;

/**
 * Base of the live screens (start, prepare, room, end). It gives them the shared RTC engine, the
 * camera capture, runtime permissions by request type, the app's two-button dialogs and a bottom
 * sheet for action sheets. The live screens draw under a transparent status bar, so their content
 * view is padded by the status bar height.
 */
public class LiveBaseActivity extends BaseActivity {

    /**
     * Permission request types: 1 starts a broadcast and 2 takes a seat (both need camera and
     * microphone); 3 picks background music from storage.
     */
    private static final int PERMISSION_MUSIC = 3;

    private static final int PERMISSION_REQUEST_BASE = 1000;

    /**
     * Told whether every permission of the requested type is held.
     */
    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    // Dialogs the screens keep a handle on; dismissDialog closes whichever are showing.
    Dialog dialog;
    Dialog confirmDialog;
    Dialog currentDialog;

    private BottomSheetDialog actionSheetDialog;
    private CameraManager cameraManager;
    private final SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();

    protected AgoraContext agoraContext() {
        return AgoraContext.getInstance();
    }

    protected RtcEngine rtcEngine() {
        return agoraContext().rtcEngine();
    }

    /**
     * Runs before super.onCreate: keeps the screen on while live and lays the content out under a
     * transparent status bar.
     */
    protected void prepareWindow() {
        Window window = getWindow();
        keepScreenOn(window);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Pads the top of the content view by the status bar height, keeping its other padding, so
     * nothing sits under the status bar. A null view is ignored.
     */
    protected void setupContentView(View contentView) {
        if (contentView == null) {
            return;
        }
        contentView.setPadding(contentView.getPaddingLeft(), getStatusBarHeight(),
                contentView.getPaddingRight(), contentView.getPaddingBottom());
    }

    protected void adjustContentView(View contentView) {
        setupContentView(contentView);
    }

    protected void initContentView(View contentView) {
        setupContentView(contentView);
    }

    private int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * The camera manager is taken from the application once; it may be missing, and then the
     * capture calls do nothing.
     */
    private CameraManager cameraManager() {
        if (cameraManager == null) {
            cameraManager = VISOApplication.getInstance().getCameraManager();
        }
        return cameraManager;
    }

    protected void startCameraCapture() {
        CameraManager manager = cameraManager();
        if (manager != null) {
            manager.startCapture();
        }
    }

    protected void stopCameraCapture() {
        CameraManager manager = cameraManager();
        if (manager != null) {
            manager.stopCapture();
        }
    }

    protected void switchCamera() {
        CameraManager manager = cameraManager();
        if (manager != null) {
            manager.switchCamera();
        }
    }

    /**
     * The local video comes from the camera capture, so the preview runs while capture runs.
     */
    protected void startLocalPreview() {
        startCameraCapture();
    }

    protected void stopLocalPreview() {
        stopCameraCapture();
    }

    /**
     * Stops publishing: local audio and video are muted and the camera is released.
     */
    protected void stopLocalStream() {
        RtcEngine engine = rtcEngine();
        if (engine != null) {
            engine.muteLocalAudioStream(true);
            engine.muteLocalVideoStream(true);
        }
        stopCameraCapture();
    }

    private String[] permissionsFor(int type) {
        if (type == PERMISSION_MUSIC) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return new String[]{Manifest.permission.READ_MEDIA_AUDIO};
            }
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    /**
     * Calls back at once when every permission of the type is held; otherwise asks the user and
     * calls back with the answer from onRequestPermissionsResult.
     */
    protected void checkPermissions(int type, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissionsFor(type)) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(true);
            return;
        }
        int requestCode = PERMISSION_REQUEST_BASE + type;
        permissionCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
    }

    protected void runWithPermission(int type, PermissionCallback callback) {
        checkPermissions(type, callback);
    }

    /**
     * The callback runs only once the permissions are granted; on denial the user is told.
     */
    protected void requestLivePermission(int type, PermissionCallback callback) {
        checkPermissions(type, granted -> {
            if (granted) {
                callback.onResult(true);
            } else {
                AppUtils.showToast(R.string.permission_denied);
            }
        });
    }

    protected void checkAccess(int type, PermissionCallback callback) {
        requestLivePermission(type, callback);
    }

    /**
     * A live screen cannot work without its permissions, so it tells the user and closes.
     */
    protected void onPermissionsDenied() {
        AppUtils.showToast(R.string.permission_denied);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);
        // An empty result means the request was interrupted, which counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        callback.onResult(granted);
    }

    /**
     * Shows a dialog with a title, a message and up to two buttons. A button closes the dialog
     * before its listener runs; a null listener just closes it. A button with text 0 is left out.
     */
    private Dialog showDialog(String title, String message, int positiveRes, int negativeRes,
                              View.OnClickListener positive, View.OnClickListener negative) {
        final DefaultDialog d = new DefaultDialog(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(this);
            titleView.setText(title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            content.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(this);
            messageView.setText(message);
            content.addView(messageView);
        }
        d.addContent(content);
        if (positiveRes != 0) {
            d.setPositiveButtonRes(positiveRes, v -> {
                d.dismiss();
                if (positive != null) {
                    positive.onClick(v);
                }
            });
        }
        if (negativeRes != 0) {
            d.setNegativeButtonRes(negativeRes, v -> {
                d.dismiss();
                if (negative != null) {
                    negative.onClick(v);
                }
            });
        }
        d.show();
        return d;
    }

    protected Dialog showConfirmDialog(String title, String message, int positiveRes, int negativeRes,
                                       View.OnClickListener positive, View.OnClickListener negative) {
        return showDialog(title, message, positiveRes, negativeRes, positive, negative);
    }

    /**
     * Confirm dialog from string resources, with the default positive and negative buttons; the
     * negative button only closes it.
     */
    protected Dialog showConfirmDialog(int titleRes, int messageRes, View.OnClickListener positive) {
        return showDialog(getString(titleRes), getString(messageRes),
                R.string.dialog_positive_button, R.string.dialog_negative_button, positive, null);
    }

    protected Dialog showTwoButtonDialog(String title, String message, int positiveRes, int negativeRes,
                                         View.OnClickListener positive, View.OnClickListener negative) {
        return showDialog(title, message, positiveRes, negativeRes, positive, negative);
    }

    protected Dialog showSimpleDialog(String title, String message, int buttonRes,
                                      View.OnClickListener listener) {
        return showDialog(title, message, buttonRes, 0, listener, null);
    }

    protected Dialog showMessageDialog(String title, String message, View.OnClickListener listener) {
        return showDialog(title, message, R.string.dialog_positive_button, 0, listener, null);
    }

    protected void dismissDialog() {
        dismiss(dialog);
        dismiss(confirmDialog);
        dismiss(currentDialog);
        dialog = null;
        confirmDialog = null;
        currentDialog = null;
    }

    private static void dismiss(Dialog d) {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

    protected void showTip(String tip) {
        AppUtils.showMessage(tip);
    }

    /**
     * Shows the sheet in a bottom sheet dialog, replacing any sheet already showing.
     */
    protected void showActionSheet(AbstractActionSheet sheet) {
        dismissActionSheet();
        actionSheetDialog = new BottomSheetDialog(this, R.style.live_room_dialog);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.setContentView(sheet);
        actionSheetDialog.show();
    }

    protected void dismissActionSheet() {
        if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
            actionSheetDialog.dismiss();
        }
        actionSheetDialog = null;
    }
}
