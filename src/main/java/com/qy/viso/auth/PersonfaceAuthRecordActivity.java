/*
 * Runs a short front-camera face recording and submits it for verification. initViews finds the
 * views, starts the recorder through startRecorder and creates the TalneviaVerifier, whose
 * callback reacts to the verdict. The recorder reports back through the PLRecordStateListener and
 * PLVideoSaveListener methods. A stop triggers concatSections, and the saved-file callback either
 * discards the clip and resumes or, once passCount exceeds 1, uploads it with loadImage. The
 * recording flag is shared by these callbacks and the exit dialog and decides whether leaving
 * needs confirmation, while onPause, onResume and onDestroy pause, resume and tear down the
 * recorder and verifier.
 */
package com.qy.viso.auth;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraPreviewListener;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.TalneviaAuthResponse;
import com.qy.viso.mission.view.CameraPreviewFrameView;

import talnevia.TalneviaVerifier;

import logging.Logger;

import immersion.ImmersionBarHelper;

import app.util.AppUtils;
import app.util.StoragePaths;

/**
 * Records a short front-camera clip and hands the saved file to TalneviaVerifier. A passed check
 * opens PersonAuthResultActivity, and a failed one offers a retry or an exit.
 */
public class PersonfaceAuthRecordActivity extends BaseActivity implements View.OnClickListener, PLRecordStateListener, PLVideoSaveListener {
    /**
     * Shows the step hint. It is set to the third entry of tipTexts when a clip is handed off for
     * upload.
     */
    private TextView tipsView;
    private PLShortVideoRecorder recorder;
    /**
     * Set by the first beginSection in startRecorder and cleared by an error, a failed or canceled
     * save, or a passed check. While it is true, leaving asks for confirmation.
     */
    private boolean recording;

    /**
     * Only the third hint is read in this class, at upload time.
     */
    private String[] tipTexts = new String[] {
            AppUtils.getStringRes(R.string.talnevia_verify_record_tips1),
            AppUtils.getStringRes(R.string.talnevia_verify_record_tips2),
            AppUtils.getStringRes(R.string.talnevia_verify_record_tips3)
    };
    /**
     * Receives saved clip paths and reports the verdict through the callback built in initViews.
     */
    private TalneviaVerifier authUploader;
    /**
     * Holds the most recently built dialog, and its button listeners read this field to dismiss
     * it.
     */
    private DefaultDialog dialog;

    /**
     * Picks the front camera, then the third facing if there is no front one, and falls back to
     * the back camera when neither is reported.
     */
    private PLCameraSetting.CAMERA_FACING_ID getCameraFacing() {
        PLCameraSetting.CAMERA_FACING_ID cameraId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        if (PLCameraSetting.hasCameraFacing(cameraId)) {
            return cameraId;
        }

        cameraId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        if (PLCameraSetting.hasCameraFacing(cameraId)) {
            return cameraId;
        }

        return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    /**
     * Closes at once when nothing is recording. Otherwise it asks first: cancel only dismisses the
     * dialog, and OK dismisses it and finishes the activity.
     */
    private void showExitDialog(){
        if(!recording){
            finish();
            return;
        }
        dialog = new DefaultDialog(this);
        dialog.addTextContent(AppUtils.getStringRes(R.string.talnevia_verify_record_exit));
        dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3), v -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    /**
     * Configures and prepares the recorder on the given preview view and starts the first section.
     * A null view returns before the recorder is created.
     */
    private void startRecorder(GLSurfaceView view) {
        if(view == null)
            return;

        PLCameraSetting.CAMERA_FACING_ID cameraFacingId = getCameraFacing();
        PLCameraSetting cameraSetting = new PLCameraSetting();
        cameraSetting.setCameraId(cameraFacingId);
        // Requests a 4:3 preview at the 720P size level from the camera.
        cameraSetting.setCameraPreviewSizeRatio(PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3);
        cameraSetting.setCameraPreviewSizeLevel(PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_720P);

        PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();
        // Mono capture, matched by the single channel set on the audio encoder below.
        microphoneSetting.setChannelConfig(AudioFormat.CHANNEL_IN_MONO);

        PLVideoEncodeSetting videoEncodeSetting = new PLVideoEncodeSetting(this);
        videoEncodeSetting.setEncodingSizeLevel(PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_1);
        // 500 * 1000 sets a target of 500,000 bits per second for the 480P encode at 60 fps.
        videoEncodeSetting.setEncodingBitrate(500 * 1000);
        videoEncodeSetting.setEncodingFps(60);
        videoEncodeSetting.setIFrameInterval(100);
        videoEncodeSetting.setEncodingBitrateMode(PLVideoEncodeSetting.BitrateMode.BITRATE_PRIORITY);
        videoEncodeSetting.setHWCodecEnabled(true);

        PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();
        audioEncodeSetting.setHWCodecEnabled(true);
        audioEncodeSetting.setChannels(1);

        PLRecordSetting recordSetting = new PLRecordSetting();
        // Caps the recorded length at 3000. The joined clip is written to StoragePaths.recordPath,
        // with StoragePaths.cacheDir as the working directory.
        recordSetting.setMaxRecordDuration(3000);
        recordSetting.setVideoCacheDir(StoragePaths.cacheDir);
        recordSetting.setVideoFilepath(StoragePaths.recordPath);

        // Beauty filter with all three strengths at 0.8.
        PLFaceBeautySetting faceBeautySetting = new PLFaceBeautySetting(0.8f, 0.8f, 0.8f);

        recorder = new PLShortVideoRecorder();
        // The state listener is registered before prepare so that callbacks such as onReady reach
        // this activity.
        recorder.setRecordStateListener(this);
        recorder.prepare(view,
                cameraSetting, microphoneSetting,
                videoEncodeSetting, audioEncodeSetting,
                faceBeautySetting, recordSetting);

        // Each preview frame asks for a new section. That is how recording starts again after
        // deleteAllSections or resume without an explicit beginSection call elsewhere.
        recorder.setCameraPreviewListener(new PLCameraPreviewListener() {
            @Override
            public boolean onPreviewFrame(byte[] bytes, int i, int i1, int i2, int i3, long l) {
                recorder.beginSection();
                return false;
            }
        });

        // The orientation is only logged here. A failed lookup shows a toast and closes the
        // activity.
        getCameraOrientation(getCameraIndex(cameraFacingId));
        // The guard keeps a repeated call from starting another section once the flag is set.
        if(!recording){
            recorder.beginSection();
            recording = true;
        }

    }

    /**
     * Turns the recorder's facing id into a Camera index by scanning Camera.CameraInfo for a
     * matching facing, and the third facing skips the scan. Example: with the back camera at index
     * 0 and the front at index 1, FRONT returns 1. With no match, or for the third facing, the
     * last index (count minus one) is returned.
     */
    private int getCameraIndex(PLCameraSetting.CAMERA_FACING_ID facingId) {
        int facing = facingId == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (facingId != PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    return i;
                }
            }
        }
        return Camera.getNumberOfCameras() - 1;
    }

    /**
     * Returns the sensor orientation of the camera at that index. On any exception it logs the
     * error, shows a toast, finishes and returns -1.
     */
    public int getCameraOrientation(int id) {
        int cameraId = -1;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            Logger.getInstance().log("orientation", info.orientation + "");
            return info.orientation;
        } catch (Exception e) {
            Logger.getInstance().error(e);
            AppUtils.showToast(R.string.open_camera_fail);
            finish();
        }
        return cameraId;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the top back arrow is wired to this listener.
        if(id==R.id.top_back_img){
            showExitDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same confirmation as the top back arrow.
        showExitDialog();
    }

    public void initViews() {
        findViewById(R.id.top_back_img).setOnClickListener(this);
        tipsView = findViewById(R.id.activity_talnevia_auth_record_tips);

        CameraPreviewFrameView cameraPreviewFrameView=(CameraPreviewFrameView)findViewById(R.id.activity_talnevia_auth_preview);
        startRecorder((GLSurfaceView) cameraPreviewFrameView);
        authUploader = new TalneviaVerifier(new TalneviaVerifier.TalneviaCallback() {
            @Override
            public void onAuthSuccess(TalneviaAuthResponse.TalneviaAuthData response) {
                // Ignores a verdict that arrives after the screen is closing or gone. Otherwise it
                // passes the data to the result screen with "from" set to "record" and closes this
                // one.
                if (isFinishing() || isDestroyed())
                    return;

                Intent intent = new Intent(PersonfaceAuthRecordActivity.this, PersonAuthResultActivity.class);
                intent.putExtra("data", response);
                intent.putExtra("from", "record");
                startActivity(intent);
                finish();
                recording = false;

            }

            @Override
            public void onAuthFailed(String error) {
                if (isFinishing())
                    return;
                dialog = new DefaultDialog(PersonfaceAuthRecordActivity.this);
                dialog.addTextContent(AppUtils.getStringRes(R.string.talnevia_verify_record_fail_result));
                // Retrying clears the recorded sections and keeps the recording flag set; the preview-frame
                // listener is what begins the next section.
                dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.talnevia_verify_record_again),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                recording = true;
                                // passCount is not reset here, so after a retry the next saved
                                // clip is uploaded directly instead of being discarded.
                                recorder.deleteAllSections();
                            }
                        });

                dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.exit), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            }
        }, "2");

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talnevia_auth_record);
        // initViews needs the layout set first because it looks up the preview and button views.
        initViews();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBarHelper.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        passCount = 0;
        // Releases the recorder and then the verifier, both created in initViews.
        recorder.destroy();
        authUploader.release();
    }

    @Override
    public void onReady() {
        Log.e("FaceAuthRecordActivity", "onReady");

    }

    @Override
    public void onDurationTooShort() {
        Log.e("FaceAuthRecordActivity", "onDurationTooShort");

    }

    @Override
    public void onRecordStarted() {
        Log.e("FaceAuthRecordActivity", "onRecordStarted" + "-->time: " + System.currentTimeMillis());

    }

    @Override
    public void onRecordStopped() {
        // Joins the recorded sections into one file. The outcome arrives at onSaveVideoSuccess,
        // onSaveVideoFailed or onSaveVideoCanceled.
        recorder.concatSections(this);
        Log.e("FaceAuthRecordActivity", "onRecordStopped"+ "-->time: " + System.currentTimeMillis());
    }

    @Override
    public void onSectionIncreased(long l, long l1, int i) {

    }

    @Override
    public void onSectionDecreased(long l, long l1, int i) {

    }

    @Override
    public void onSectionRecording(long l, long l1, int i) {

    }

    @Override
    public void onRecordCompleted() {
        Log.e("FaceAuthRecordActivity", "onRecordCompleted");

    }

    @Override
    public void onError(int i) {
        Log.e("FaceAuthRecordActivity", "onError-->code:" + i);
        // The flag change is posted to the main thread, where the exit dialog reads it.
        // Afterwards, leaving needs no confirmation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recording = false;
            }
        });
    }

    @Override
    public void onProgressUpdate(float v) {

    }

    // Number of clips discarded before the next saved one is uploaded
    private int passCount = 0;
    @Override
    public void onSaveVideoSuccess(String s) {
        // The first two saved clips are discarded: at passCount 0 and then 1, each clears the
        // sections, adds one and resumes. The third save, at passCount 2, shows the last hint and
        // uploads the file.
        if (passCount > 1){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tipsView.setText(tipTexts[2]);
                    authUploader.loadImage(s);
                    Log.e("mShortVideoRecorder", "mShortVideoRecorder onSaveVideoSuccess   1111  "+s);

                }
            });
            Log.e("FaceAuthRecordActivity", "onSaveVideoSuccess-->path: " + s);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the sections and resuming lets the preview-frame listener start a fresh
                // section for the next clip.
                recorder.deleteAllSections();
                passCount++;
                recorder.resume();
            }
        });
    }

    @Override
    public void onSaveVideoFailed(int i) {
        Log.e("FaceAuthRecordActivity", "onSaveVideoFailed-->code: " + i);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recording = false;
            }
        });
    }

    @Override
    public void onSaveVideoCanceled() {
        Log.e("FaceAuthRecordActivity", "onSaveVideoCanceled");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recording = false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording follows the activity lifecycle: it is paused here and resumed in onResume.
        recorder.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("FaceAuthRecordActivity", "onSaveVideoSuccess-->" + "onResume: ");
        recorder.resume();
    }
}
