/*
 * Records a short video in sections of up to 15 seconds with the Qiniu short-video recorder and
 * draws beauty effects on every preview frame. The user can delete the last section and join the
 * sections into one file, then edits it in VideoTrimActivity. The user can also pick an existing
 * video, which goes to the same trim screen. The trimmed result comes back in onActivityResult and
 * is returned to the caller as a LocalMedia before this activity finishes. The record-button
 * listener, the stack of cumulative durations, the progress-bar break points and the recorder's
 * section callbacks must stay in step, one entry per section.
 */
package com.qy.viso.dynamic.activity;

import android.content.Intent;
import android.media.AudioFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import beauty.BeautyPanelPopup;

import app.util.AppUtils;
import app.util.StoragePaths;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraPreviewListener;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.SectionProgressBar;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.helper.picture.PictureSelectHelper;
import com.qy.viso.utils.record.RecordButton;
import com.tencent.effect.beautykit.TEBeautyKit;

import record.RecordStateListener;

import logging.Logger;

import java.util.List;
import java.util.Stack;

import live.vicq.beauty.BeautyManager;
import live.vicq.beauty.IBeautyRenderer;

import app.AppContext;
import core.SpUtils;

/**
 * 视频录制
 */
public class VideoRecordActivity extends BaseActivity implements View.OnClickListener, PLRecordStateListener, PLVideoSaveListener {
    private static final String TAG = "VideoShowRecordActivity";

    /**
     * Request code that onActivityResult treats as a video-picker result; only the first picked
     * item is sent on to trimming.
     */
    private static final int PICK_VIDEO = 0x00BC;

    /**
     * Created in initRecorder, which runs from onCreate through initViews, so the lifecycle
     * methods that call it can rely on it being non-null.
     */
    private PLShortVideoRecorder recorder;
    private View topBackImg;
    private View topCameraImg;
    private View beautyButton;
    private View uploadButton;
    private RecordButton recordButton;
    private SectionProgressBar progressBar;
    private TextView timeText;
    private View deleteButton;
    private View okButton;
    private PopupWindow beautyPopup = null;
    private TextView debugInfoText;

    private int recordState = 0;
    /**
     * Index passed to Camera.getCameraInfo: 0 when the back camera is active or the device has
     * fewer than two cameras, otherwise 1.
     */
    private int cameraFacing;
    private int cameraOrientation;
    /**
     * Raw stack of Long cumulative end times in ms, one per recorded section; the top is the total
     * recorded so far, e.g. sections of 3000 and 2000 ms give [3000, 5000].
     */
    private Stack sectionDurations = new Stack();

    private SpUtils beautyPrefs;
    /**
     * Latest camera preview buffer, written by the preview listener and read by onDrawFrame; it is
     * null until the first frame arrives and again after the GL surface is destroyed.
     */
    private byte[] latestFrame;
    /**
     * Exists only between onSurfaceCreated and onSurfaceDestroy of the GL surface, and only the
     * filter callbacks touch it.
     */
    private IBeautyRenderer beautyRenderer;

    /**
     * 策略：
     * 优先使用前置摄像头，如果没有前置摄像头，就选择3rd摄像头，最后选择后置摄像头
     */
    private PLCameraSetting.CAMERA_FACING_ID pickCameraFacingId() {
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }

        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }

        return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    /**
     * 拍摄参数设置
     *
     * @param preview preview
     */
    private void initRecorder(GLSurfaceView preview) {
        PLCameraSetting cameraSetting = new PLCameraSetting();
        PLCameraSetting.CAMERA_FACING_ID cameraId = pickCameraFacingId();
        cameraSetting.setCameraId(cameraId);
        // 4:3 preview at the 1200P size level; the encoded output below is much smaller.
        cameraSetting.setCameraPreviewSizeRatio(PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3);
        cameraSetting.setCameraPreviewSizeLevel(PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_1200P);

        PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();
        microphoneSetting.setChannelConfig(AudioFormat.CHANNEL_IN_MONO);

        PLVideoEncodeSetting videoEncodeSetting = new PLVideoEncodeSetting(this);
        // Recorded sections are encoded at the 480P level and 600 kbps, with hardware codecs for
        // both video and audio.
        videoEncodeSetting.setEncodingSizeLevel(PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_3);
        videoEncodeSetting.setEncodingBitrate(600 * 1000);
        videoEncodeSetting.setHWCodecEnabled(true);

        PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();
        audioEncodeSetting.setHWCodecEnabled(true);
        // One audio channel, matching the mono microphone input set above.
        audioEncodeSetting.setChannels(1);

        PLRecordSetting recordSetting = new PLRecordSetting();
        recordSetting.setMaxRecordDuration(15000L); // 15 second
        // Section files go to the cache directory, and videoFilepath is the target path handed to
        // the recorder.
        recordSetting.setVideoCacheDir(StoragePaths.cacheDir);
        recordSetting.setVideoFilepath(StoragePaths.recordPath);

        recorder = new PLShortVideoRecorder();
        recorder.setRecordStateListener(this);
        // Beauty processing comes from the video filter listener set below rather than from this
        // prepare call.
        recorder.prepare(preview, cameraSetting, microphoneSetting, videoEncodeSetting, audioEncodeSetting, null, recordSetting);

        // Example: front camera chosen on a two-camera phone gives 1; back camera, or any
        // single-camera phone, gives 0.
        cameraFacing = cameraId == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
                || android.hardware.Camera.getNumberOfCameras() < 2 ? 0 : 1;
        getCameraOrientation(cameraFacing);

        beautyPrefs = SpUtils.getInstance(AppContext.getContext(), "beauty_file");
        // Each get falls back to its default when the key is missing; the casts assume the stored
        // values have the same types as these defaults.
        float intensityGrind = (float) beautyPrefs.get("beauty_grind", 0.5f);
        float intensityWhite = (float) beautyPrefs.get("beauty_white", 0.5f);
        float intensityRed = (float) beautyPrefs.get("beauty_red", 0.5f);
        float intensityThinFace = (float) beautyPrefs.get("beauty_thin_face", 0.5f);
        float intensityBigEye = (float) beautyPrefs.get("beauty_big_eye", 0.5f);
        int faceShapeLevel = (int) beautyPrefs.get("beauty_face_shape", 1);
        String filterName = (String) beautyPrefs.get("beauty_filter_name", "origin");

        recorder.setVideoFilterListener(new PLVideoFilterListener() {
            @Override
            public void onSurfaceCreated() {
                // Built inside the surface callback so the renderer is created while the
                // recorder's GL context is current.
                beautyRenderer = BeautyManager.getInstance().createRenderer();
            }

            @Override
            public void onSurfaceChanged(int width, int height) {

            }

            @Override
            public void onSurfaceDestroy() {
                // Releasing and nulling both the renderer and the frame makes onDrawFrame pass
                // textures through until a new surface and preview frame exist.
                if (beautyRenderer != null) {
                    beautyRenderer.release();
                    beautyRenderer = null;
                }
                latestFrame = null;
            }

            @Override
            public int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs, float[] transformMatrix) {
                if (latestFrame != null && beautyRenderer != null) {
                    // Passes the camera texture, the input size twice (as input and output size),
                    // rotation 0 and the latest preview bytes; the returned texture id is what the
                    // recorder draws and encodes.
                    return beautyRenderer.render(texId, GLES20.GL_TEXTURE_2D, texWidth, texHeight, texWidth, texHeight, 0, latestFrame);
                }
                // Without a frame or renderer the original camera texture is returned unchanged.
                return texId;
            }
        });

        recorder.setCameraPreviewListener(new PLCameraPreviewListener() {
            @Override
            public boolean onPreviewFrame(byte[] data, int width, int height, int rotatedDegrees, int fmt, long tsInNanoTime) {
                // Only the reference is kept, so onDrawFrame always uses the most recent buffer
                // the recorder delivered.
                latestFrame = data;
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show_record);

        // initViews also prepares the recorder, so it has to run before onResume.
        initViews();

        debugInfoText = (TextView) findViewById(R.id.debugInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        recorder.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        recorder.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the recorder when the activity goes away; the back-dialog exit path calls
        // destroy(true) before finishing.
        recorder.destroy();
    }

    /**
     * 依据录制时长显示对应的界面
     *
     * @param currentSectionCount currentSectionCount
     * @param totalDuration       totalDuration
     */
    private void updateRecordControls(final int currentSectionCount, long totalDuration) {
        // The recorder's section callbacks can arrive off the UI thread, so the visibility changes
        // are posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With at least one section, delete and ok are shown and upload is hidden; with
                // none, only upload is shown.
                if (currentSectionCount > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.VISIBLE);
                    uploadButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                    okButton.setVisibility(View.GONE);
                    uploadButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void toggleCamera() {
        // The recorder switches the actual camera; the lines after it only keep the index and
        // orientation fields in step.
        recorder.switchCamera();
        // cameraFacing alternates between 1 and 0 on every switch (a phone with one camera has only
        // 0). It is passed as the index to android.hardware.Camera.getCameraInfo.
        if (cameraFacing == 1 || android.hardware.Camera.getNumberOfCameras() < 2) {
            cameraFacing = 0;
        } else {
            cameraFacing = 1;
        }
        cameraOrientation = getCameraOrientation(cameraFacing);
    }

    /**
     * 打开视频剪切UI
     *
     * @param filePath 视频路径
     */
    private void openVideoTrim(String filePath) {
        Intent intent = new Intent(this, VideoTrimActivity.class);
        intent.putExtra("path", filePath);
        // 192 is matched in onActivityResult, where the trim screen's extras are turned into the
        // returned LocalMedia.
        startActivityForResult(intent, 192);
    }

    /**
     * 获取摄像头的方向
     *
     * @param cameraId 摄像头id
     * @return 方向角度
     */
    public int getCameraOrientation(int cameraId) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        // cameraId is an index from 0 up to Camera.getNumberOfCameras() minus 1; the orientation
        // is the sensor's rotation in degrees.
        android.hardware.Camera.getCameraInfo(cameraId, info);

        Logger.getInstance().debug("orientation", info.orientation + "");
        return info.orientation;
    }

    public void initViews() {
        topBackImg = findViewById(R.id.top_back_img);
        topBackImg.setOnClickListener(this);
        topCameraImg = findViewById(R.id.top_camera_img);
        topCameraImg.setOnClickListener(this);
        beautyButton = findViewById(R.id.activity_video_show_record_beauty);
        beautyButton.setOnClickListener(this);
        uploadButton = findViewById(R.id.activity_video_show_record_upload);
        uploadButton.setOnClickListener(this);
        recordButton = (RecordButton) findViewById(R.id.activity_video_show_record_btn);
        // State 1 starts a section; any other state stops one, but only if a section was started
        // by this listener.
        recordButton.setOnRecordStateChangedListener(new RecordStateListener() {

            // Wall-clock start of the current section, used to work out the section's length on
            // stop.
            private long recordStartTime;
            // Guards against a second start and against a stop with no matching start.
            private boolean isRecordStarted;

            @Override
            public void onRecordStateChanged(int newState) {
                if (newState == 1) {
                    // If a section is already running or the recorder refuses to begin one, the
                    // button is flipped back and nothing else changes.
                    if (isRecordStarted || !recorder.beginSection()) {
                        recordButton.performClick(); // fake to restore state
                        AppUtils.showToast(R.string.unable_to_start_video_recording);
                        return;
                    }
                    recordStartTime = System.currentTimeMillis();
                    isRecordStarted = true;
                    // update ui
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setCurrentState(SectionProgressBar.State.START);
                    topBackImg.setVisibility(View.GONE);
                    topCameraImg.setVisibility(View.GONE);
                    beautyButton.setVisibility(View.GONE);
                    uploadButton.setVisibility(View.GONE);
                    okButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);

                } else {
                    if (!isRecordStarted) {
                        return;
                    }
                    // update duration
                    long curRecordDuration = System.currentTimeMillis() - recordStartTime;
                    // The length is measured by the wall clock, not reported by the recorder.
                    // Example: 2000 ms recorded after a previous total of 3000 pushes 5000, and
                    // the progress bar gets a break point at 5000.
                    long totalDuration = curRecordDuration
                            + (sectionDurations.isEmpty() ? 0 : (Long) sectionDurations.peek());
                    sectionDurations.push(totalDuration);
                    progressBar.addBreakPointTime(totalDuration);

                    progressBar.setCurrentState(SectionProgressBar.State.PAUSE);

                    // After endSection the recorder calls onSectionIncreased, which brings back ok
                    // and delete through updateRecordControls.
                    recorder.endSection();

                    isRecordStarted = false;
                    // update play
                    topBackImg.setVisibility(View.VISIBLE);
                    topCameraImg.setVisibility(View.VISIBLE);
                    beautyButton.setVisibility(View.VISIBLE);
                    timeText.setText(AppUtils.getStringRes(R.string.start_recording));
                }
            }
        });

        progressBar = (SectionProgressBar) findViewById(R.id.activity_video_show_record_progress);
        // 15000 ms matches the maximum record duration set on the recorder, so a full progress bar
        // means the recorder's limit.
        progressBar.setTotalTime(this, 15000L);
        progressBar.setProgressListener(new SectionProgressBar.ProgressListener() {
            @Override
            public void onProgressChanged(float currentTime) {
                // The float time in ms is cast to int before the integer division, so 4700.0 shows
                // as "4s".
                timeText.setText(String.valueOf((int) currentTime / 1000 + "s"));
            }
        });

        timeText = (TextView) findViewById(R.id.activity_video_show_record_time);
        okButton = findViewById(R.id.activity_video_show_record_ok);
        deleteButton = findViewById(R.id.activity_video_show_record_delete);
        okButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        initRecorder((GLSurfaceView) findViewById(R.id.activity_video_show_record_preview));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results for either request code are ignored and the user stays on
        // the recording screen.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PICK_VIDEO:
                List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);

                if (localMediaList.size() > 0) {
                    String path = localMediaList.get(0).getPath();

                    openVideoTrim(path);
                }
                break;
            case 192:
                // An empty path keeps the activity open; missing duration, width or height extras
                // default to 0.
                if (data != null) {
                    String path = data.getStringExtra("path");
                    if (!TextUtils.isEmpty(path)) {
                        long duration = data.getLongExtra("duration", 0);
                        int width = data.getIntExtra("width", 0);
                        int height = data.getIntExtra("height", 0);
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPictureType("video/mp4");
                        localMedia.setDuration(duration);
                        localMedia.setWidth(width);
                        localMedia.setHeight(height);
                        localMedia.setPath(path);

                        Intent intent = new Intent();
                        // The caller reads the result under the key "localMedia"; finishing here
                        // ends recording for good.
                        intent.putExtra("localMedia", (Parcelable) localMedia);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit confirmation as the top back icon.
        onClick(topBackImg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_img:
                final DefaultDialog dialog = new DefaultDialog(this);
                dialog.addTextContent(AppUtils.getStringRes(R.string.confirm_exit_shooting));
                dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.exit), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        recorder.destroy(true);
                        finish();
                    }
                });
                dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.continue_str), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.top_camera_img:
                toggleCamera();
                break;
            case R.id.activity_video_show_record_upload:
                PictureSelectHelper.openVideoPicker(VideoRecordActivity.this, null);
                break;
            case R.id.activity_video_show_record_beauty:

                // The popup is built lazily once, when the beauty kit is available; if it is not,
                // a toast is shown and the next tap tries again.
                if (beautyPopup == null) {
                    TEBeautyKit beautyKit = BeautyManager.getInstance().getBeautyKit();
                    if (beautyKit != null) {
                        beautyPopup = new BeautyPanelPopup(this, beautyKit);
                    } else {
                        Toast.makeText(this, R.string.beauty_kit_not_ready, Toast.LENGTH_LONG).show();
                    }
                }
                if (beautyPopup != null) {
                    beautyPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.activity_video_show_record_delete:
                final DefaultDialog dialog1 = new DefaultDialog(this);
                dialog1.addTextContent(AppUtils.getStringRes(R.string.sure_to_delete_the_previous_video));
                dialog1.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                        // On success the recorder calls onSectionDecreased, which removes the
                        // matching break point and stack entry.
                        boolean result = recorder.deleteLastSection();
                        if (!result) {
                            AppUtils.showToast(R.string.failed_to_delete_video_segment);
                        }
                    }
                });
                dialog1.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });
                dialog1.show();
                break;
            case R.id.activity_video_show_record_ok:
                // Needs at least 5000 ms on the progress bar; concatSections then reports to this
                // activity through the save callbacks.
                if (progressBar.getCurrentTime() < 5000.0F) {
                    AppUtils.showToast(R.string.video_too_short);
                } else {
                    // Joins the recorded sections into one file; success leads to
                    // onSaveVideoSuccess, which opens trimming.
                    recorder.concatSections(this);
                }
                break;
        }
    }

    /**
     * 短视频录制事件回调
     */
    @Override
    public void onReady() {
        Logger.getInstance().info(TAG, "onReady");
    }

    @Override
    public void onError(int code) {
        Logger.getInstance().info(TAG, "onError-->code:" + code);
        // Posted to the UI thread because the recorder may report errors from its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onDurationTooShort() {
        Logger.getInstance().info(TAG, "onDurationTooShort");
    }

    @Override
    public void onRecordStarted() {
        Logger.getInstance().info(TAG, "onRecordStarted-->time: " + System.currentTimeMillis());
    }

    @Override
    public void onRecordStopped() {
        Logger.getInstance().info(TAG, "onRecordStopped-->time: " + System.currentTimeMillis());
    }

    @Override
    public void onProgressUpdate(float v) {
    }

    @Override
    public void onSectionDecreased(long decDuration, long videoTotalDuration, int videoSectionCount) {
        // Undoes one section in the UI: the control visibility, the last progress break point and
        // the top cumulative duration.
        updateRecordControls(videoSectionCount, videoTotalDuration);
        progressBar.removeLastBreakPointTime();
        try {
            // Popping an empty stack throws EmptyStackException, which is logged here instead of
            // crashing.
            sectionDurations.pop();
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
    }

    @Override
    public void onSectionIncreased(long incDuration, long videoTotalDuration, int videoSectionCount) {
        Logger.getInstance().info(TAG, "onSectionIncreased-->incDuration: " + incDuration);
        // Fired after endSection; with the section count now above 0, ok and delete are shown.
        updateRecordControls(videoSectionCount, videoTotalDuration);
    }

    @Override
    public void onSectionRecording(long recDuration, long videoTotalDuration, int videoSectionCount) {

    }

    @Override
    public void onRecordCompleted() {
        Logger.getInstance().info(TAG, "onRecordCompleted");
        // Reached when the 15-second maximum is hit while recording; the UI work is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordButton.performClick(); // fake to restore state
                AppUtils.showToast(R.string.total_shooting_time_has_been_reached);
            }
        });
    }

    /**
     * 短视频保存事件回调
     */
    @Override
    public void onSaveVideoSuccess(final String finalPath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The joined file opens in the trim screen, whose result returns through request
                // code 192.
                openVideoTrim(finalPath);
            }
        });
        Logger.getInstance().info(TAG, "onSaveVideoSuccess-->path: " + finalPath);
    }

    @Override
    public void onSaveVideoFailed(final int errorCode) {
        Logger.getInstance().info(TAG, "onSaveVideoFailed-->code: " + errorCode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // The numeric error code is added to the end of the failure message shown to the
                // user.
                AppUtils.showMessage(AppUtils.getStringRes(R.string.video_segmentation_failed) + errorCode);
            }
        });
    }

    @Override
    public void onSaveVideoCanceled() {
        Logger.getInstance().info(TAG, "onSaveVideoCanceled");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the save only dismisses the progress dialog; the recorded sections
                // stay in place.
                dismissProgressDialog();
            }
        });
    }

}
