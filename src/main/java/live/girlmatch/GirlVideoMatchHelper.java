/*
 * Runs one process-wide video matching session: it owns a Qiniu MediaStreamingManager that
 * captures the front camera and microphone, passes camera textures through a beauty renderer and
 * publishes the stream to a URL. configureCamera and configureStreamingProfile must run before
 * initStreaming, because initStreaming hands cameraSetting and streamingProfile to prepare;
 * startPublishStreaming then needs both the profile and the manager. The preview callback copies
 * each frame into previewData, and onDrawFrame renders through the beauty renderer only once a
 * frame has arrived; the surface callbacks create and tear down that renderer on the main looper.
 * The helper also manages the match screen: startMatch checks camera and microphone permissions
 * and opens GirlVideoMatchActivity, showFloatingView shows a minimised overlay, and closeMatch and
 * stopMatch tear the session down, notifying the server when onWheat is set.
 */
package live.girlmatch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;
import com.qy.viso.R;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.mission.activity.GirlVideoMatchActivity;
import com.qy.viso.mission.view.CameraPreviewFrameView;
import com.qy.viso.mission.view.GirlVideoMatchFloatingView;
import com.tencent.effect.beautykit.TEBeautyKit;

import logging.Logger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

import live.vicq.beauty.BeautyManager;
import live.vicq.beauty.IBeautyRenderer;

import app.location.PageJumper;
import app.util.AppUtils;

import beauty.BeautyPanelPopup;

import lifecycle.ActivityTracker;

import app.AppContext;
import core.SpUtils;

public class GirlVideoMatchHelper implements AudioSourceCallback
{
    /**
     * Created lazily by getInstance; every caller shares this one helper and its streaming state.
     */
    private static GirlVideoMatchHelper instance;
    private MediaStreamingManager streamingManager;
    private StreamingProfile streamingProfile;
    private CameraStreamingSetting cameraSetting;
    private GirlVideoMatchFloatingView floatingView;
    private PopupWindow beautyPanel = null;
    private CameraPreviewFrameView previewView;
    /**
     * Logs every state change; READY is the only state that changes a field here.
     */
    private com.qiniu.pili.droid.streaming.StreamingStateChangedListener stateListener = new StreamingStateChangedListener() {

        @Override
        public void onStateChanged(StreamingState arg0, Object arg1)
        {
            Log.i("TAG", "onStateChanged : " + arg0.name());
            switch (arg0) {
                case PREPARING:
                    Logger.getInstance().log("GirlVideoMatchHelper",
                            "State PREPARING！！！ ");
                    break;
                case READY:
                    // Set once the manager reports it is prepared; nothing in this class sets it
                    // back to false.
                    ready = true;
                    Logger.getInstance().log("GirlVideoMatchHelper",
                            "State READY！！！ ");
                    break;
                case CONNECTING:
                    Logger.getInstance().log("GirlVideoMatchHelper",
                            "State CONNECTING！！！ ");
                    break;
                case STREAMING:
                    Logger.getInstance().log("GirlVideoMatchHelper",
                            "State STREAMING！！！ ");
                    break;
                case SHUTDOWN:
                    Logger.getInstance().log("GirlVideoMatchHelper",
                            "State SHUTDOWN！！！ ");
                    break;
                case IOERROR:
                    Logger.getInstance().log("GirlVideoMatchHelper",
                            "State IOERROR ");
                    break;
                case DISCONNECTED:
                    Logger.getInstance().log("GirlVideoMatchHelper",
                            "State DISCONNECTED ");
                    break;
                case OPEN_CAMERA_FAIL:
                    Logger.getInstance().log("GirlVideoMatchHelper",
                            "State Camera Fail. id: " + arg1);
                    break;
                case UNKNOWN:
                    Logger.getInstance().log("GirlVideoMatchHelper",
                            "State UNKNOWN");
                    break;
                // These four states share one log line, so each is logged with the "streaming url"
                // text followed by arg1.
                case SENDING_BUFFER_EMPTY:
                case SENDING_BUFFER_FULL:
                case AUDIO_RECORDING_FAIL:
                case INVALID_STREAMING_URL:
                    Logger.getInstance().log("GirlVideoMatchHelper",
                            "State streaming url: " + arg1);
                    break;
                case CAMERA_SWITCHED:
                    if (arg1 != null) {
                        Logger.getInstance().log("GirlVideoMatchHelper",
                                "State current camera id:" + (Integer) arg1);
                    }
                    Logger.getInstance().log("GirlVideoMatchHelper",
                            "State current camera id:" + (Integer) arg1);
                    break;
                case TORCH_INFO:
                    if (arg1 != null) {
                        Logger.getInstance().log("GirlVideoMatchHelper",
                                "State TORCH_INFO");
                    }
                    break;
                case UNAUTHORIZED_STREAMING_URL:
                case UNAUTHORIZED_PACKAGE:
                    Logger.getInstance().log("GirlVideoMatchHelper",
                            "State UNAUTHORIZED_PACKAGE");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Beauty strengths read from the "beauty_file" preferences; grind, white and red go into the
     * FaceBeautySetting built by configureCamera.
     */
    private SpUtils prefs;
    private float beautyGrind;
    private float beautyWhite;
    private float beautyRed;
    /**
     * Thin face and big eye are read only by loadBeautyConfig.
     */
    float beautyThinFace = 0.0f;
    float beautyBigEye = 0.0f;
    /**
     * Identity 4x4 matrix; applyBeautyMatrix copies it over the SDK's transform whenever the
     * renderer returns a new texture, so that texture is drawn with no further transform.
     */
    float[] beautyMatrix = new float[]{
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    };
    /**
     * Only the restart hook does work; the other hooks return false, null and -1 without choosing
     * anything from the lists they are given.
     */
    private StreamingSessionListener sessionListener = new StreamingSessionListener() {
        @Override
        public boolean onRecordAudioFailedHandled(int i) {
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int i) {
            Log.i("GirlVideoMatchHelper", "onRestartStreamingHandled");
            // Reports the restart as unhandled when no manager exists, otherwise passes on
            // startStreaming's result.
            return streamingManager != null && streamingManager.startStreaming();
        }

        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            return null;
        }

        @Override
        public int onPreviewFpsSelected(List<int[]> list) {
            return -1;
        }
    };
    /**
     * Registered with the manager in initStreaming; stream status updates are ignored.
     */
    private StreamStatusCallback statusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {

        }
    };
    /**
     * This callback, not the class's own onAudioSourceAvailable, is the one the manager is given.
     */
    private AudioSourceCallback audioCallback = new AudioSourceCallback() {
        @Override
        public void onAudioSourceAvailable(ByteBuffer byteBuffer, int i, long l, boolean b) {

        }
    };

    /**
     * Preview size as displayed, updated by every preview frame; 100x100 until the first frame
     * arrives.
     */
    private int previewWidth = 100;
    private int previewHeight = 100;

    private StreamingPreviewCallback previewCallback = new StreamingPreviewCallback() {
        @Override
        public boolean onPreviewFrame(byte[] data, int width, int height, int rotatedDegrees, int fmt, long tsInNanoTime) {
            Log.i("GirlVideoMatchHelper", "onPreviewFrame " + width + "x" + height + ",fmt:" + ((fmt == PLFourCC.FOURCC_I420) ? "I420" : "NV21") + ",ts:" + tsInNanoTime + ",rotation:" + rotatedDegrees);
            // A quarter-turn swaps the axes: a 1280x720 frame rotated 90 degrees gives
            // previewWidth 720 and previewHeight 1280.
            if (rotatedDegrees == 90 || rotatedDegrees == 270) {
                previewWidth = height;
                previewHeight = width;
            } else {
                previewWidth = width;
                previewHeight = height;
            }
            // The buffer is reused while the frame size stays the same; a 720x1280 NV21 or I420
            // frame is 720 * 1280 * 1.5 = 1382400 bytes, so a new array is made only when that
            // length changes.
            if (previewData == null || previewData.length != data.length) {
                previewData = new byte[data.length];
            }
            // Keeps its own copy of the latest frame in previewData.
            System.arraycopy(data, 0, previewData, 0, data.length);
            return true;
        }
    };

    /**
     * Created on the first onSurfaceCreated and reused afterwards.
     */
    Handler mainHandler = null;
    private IBeautyRenderer renderer;
    /**
     * Null until the first preview frame; onDrawFrame renders only once it is set.
     */
    private byte[] previewData;

    private SurfaceTextureCallback textureCallback = new SurfaceTextureCallback() {
        @Override
        public void onSurfaceCreated() {
            Log.i("GirlVideoMatchHelper", "onSurfaceCreated");
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            // Each surface creation makes a new renderer and replaces the field; start is posted
            // to the main looper, so it runs later on the main thread rather than inside this
            // callback.
            renderer = BeautyManager.getInstance().createRenderer();
            if (renderer != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        renderer.start();
                    }
                });
            }
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            Log.i("GirlVideoMatchHelper", "onSurfaceChanged " + "width:" + width + ",height:" + height);
        }

        @Override
        public void onSurfaceDestroyed() {
            Log.i("GirlVideoMatchHelper", "onSurfaceDestroyed");
            if (renderer != null) {
                // Captured in a final local so the posted task stops and releases this renderer
                // even if a later onSurfaceCreated replaces the field before the task runs.
                final IBeautyRenderer oldRenderer = renderer;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        oldRenderer.stop();
                        // release() runs on the main looper right after stop(), so stop comes
                        // before release.
                        oldRenderer.release();
                    }
                });
            }
        }

        @Override
        public int onDrawFrame(int texId, int width, int height, float[] transformMatrix) {
            Log.i("GirlVideoMatchHelper", "onDrawFrame : " + Thread.currentThread().getId());
            // The camera texture is returned unchanged when there is no renderer or no frame yet,
            // so the SDK draws the raw preview.
            int newTexId = texId;
            if (renderer != null && previewData != null) {
                newTexId = renderer.render(texId, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, width, height, height, width, 1, null);
            }
            // The transform is replaced only when the renderer produced a different texture; if it
            // returned the same id, the SDK's own matrix is kept.
            if (newTexId != texId) {
                applyBeautyMatrix(transformMatrix);
            }
            return newTexId;
        }
    };

    private GirlVideoMatchHelper() {
    }

    /**
     * Copies only into a 16-element matrix; a null or differently sized array is left as is.
     */
    private void applyBeautyMatrix(float[] transformMatrix) {
        if (transformMatrix != null && transformMatrix.length == beautyMatrix.length) {
            System.arraycopy(beautyMatrix, 0, transformMatrix, 0, transformMatrix.length);
        }
    }

    /**
     * Defaults to 1.0 for missing keys. It runs at the end of initStreaming, after configureCamera
     * has already read grind, white and red with 0.5 defaults and built the FaceBeautySetting, so
     * the values loaded here do not reach that setting.
     */
    private void loadBeautyConfig() {
        prefs = SpUtils.getInstance(AppContext.getContext(), "beauty_file");
        beautyGrind = (Float) prefs.get("beauty_grind", 1.0f);
        beautyWhite = (Float) prefs.get("beauty_white", 1.0f);
        beautyRed = (Float) prefs.get("beauty_red", 1.0f);
        beautyThinFace = (Float) prefs.get("beauty_thin_face", 1.0f);
        beautyBigEye = (Float) prefs.get("beauty_big_eye", 1.0f);
    }

    /**
     * Does nothing when no activity is current. Once both camera and microphone are granted it
     * opens the match activity with the from_window extra, first removing the overlay when coming
     * from it so the window and the activity are not both on screen. A denial shows the permission
     * settings dialog; 100 is the request code.
     */
    private void requestPermissionAndStart(final boolean fromWindow) {
        final Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantedPermissions) {
                    if (fromWindow)
                        removeFloatingView();
                    Intent intent = new Intent(activity, GirlVideoMatchActivity.class);
                    intent.putExtra("from_window", fromWindow);
                    activity.startActivity(intent);
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(activity).show();
                }

            }).checkPermission(activity, 100,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Set from outside; while true, stopMatch posts to the on_wheat endpoint.
     */
    public boolean onWheat;


    /**
     * Clears the view's floating content before removing it from the window manager, then nulls
     * the field so startMatch, closeMatch and getCurrentMatch no longer see a minimised match.
     */
    private void removeFloatingView() {
        if (floatingView != null) {
            WindowManager wm = (WindowManager) AppContext.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            floatingView.clearFloatViews();
            if (wm != null) {
                wm.removeView(floatingView);
            }
            floatingView = null;
        }
    }

    /**
     * The null check is repeated inside the lock so two threads arriving together do not both
     * create an instance.
     */
    public static GirlVideoMatchHelper getInstance() {
        if (instance == null) {
            synchronized (GirlVideoMatchHelper.class) {
                if (instance == null) {
                    instance = new GirlVideoMatchHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 开始匹配
     */
    public void startMatch() {
        // Gives up before asking for permissions when PageJumper.checkCallState(1) returns false.
        if (!PageJumper.checkCallState(1)) {
            return;
        }
        // A non-null overlay means the match is minimised, so the activity is reopened from the
        // window.
        requestPermissionAndStart(floatingView != null);
    }

    /**
     * With the match activity open, its stopMatching does the work and the activity is finished
     * only when finish is true; otherwise stopMatch runs and destroys the stream only if an
     * overlay exists.
     */
    public void closeMatch(boolean finish)
    {
        Activity activity = ActivityTracker.findActivity(GirlVideoMatchActivity.class.toString());
        if(activity!=null)
        {
            ((GirlVideoMatchActivity)activity).stopMatching();
            if(finish)
                activity.finish();
        }
        else {
            stopMatch(floatingView!=null);
        }
    }

    /**
     * Adds a non-focusable, non-touch-modal overlay, so touches outside it reach the app beneath,
     * with top-left gravity and x set to the full display width.
     */
    public void showFloatingView() {
        WindowManager wm = (WindowManager) AppContext.getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        int finalWidth = wm.getDefaultDisplay().getWidth();
        int finalHeight = wm.getDefaultDisplay().getHeight();

        GirlVideoMatchFloatingView floatView = new GirlVideoMatchFloatingView(AppContext.getContext());
        final WindowManager.LayoutParams param = new WindowManager.LayoutParams();

        param.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        param.format = 1;
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        param.gravity = Gravity.LEFT | Gravity.TOP;
        param.width = WindowManager.LayoutParams.WRAP_CONTENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        param.x = finalWidth;
        param.y = 0;

        floatView.setWindowParams(param);
        try {
            wm.addView(floatView, param);
            // The field is set only after addView succeeds; on an exception it is logged and
            // floatingView keeps its earlier value.
            floatingView = floatView;
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    /**
     * Does nothing if initStreaming was never called.
     */
    public void destroyStreaming() {
        if (streamingManager != null) {
            streamingManager.destroy();
        }
    }

    /**
     * The screen of a match in progress: the floating window when the match is minimised, else the
     * open match activity; null when no match is running.
     */
    public Object getCurrentMatch() {
        if (floatingView != null) {
            return floatingView;
        }
        return ActivityTracker.findActivity(GirlVideoMatchActivity.class.toString());
    }

    public GirlVideoMatchFloatingView getFloatingView() {
        return floatingView;
    }

    public CameraPreviewFrameView getPreviewView() {
        return previewView;
    }

    /**
     * Empty; the manager receives audioCallback instead of this object.
     */
    @Override
    public void onAudioSourceAvailable(ByteBuffer byteBuffer, int i, long l, boolean b) {

    }

    /**
     * Must run before initStreaming, which passes cameraSetting to prepare. Missing grind, white
     * and red keys default to 0.5 here.
     */
    public void configureCamera() {
        prefs = SpUtils.getInstance(AppContext.getContext(), "beauty_file");
        beautyGrind = (Float) prefs.get("beauty_grind", 0.5f);
        beautyWhite = (Float) prefs.get("beauty_white", 0.5f);
        beautyRed = (Float) prefs.get("beauty_red", 0.5f);

        cameraSetting = new CameraStreamingSetting();
        // Front camera, medium 16:9 preview with continuous focus, mirroring off for both preview
        // and output, touch focus reset after 3000 ms, and the built-in beauty filter fed the
        // three strengths just read.
        cameraSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .setContinuousFocusModeEnabled(true)
                .setFrontCameraPreviewMirror(false)
                .setFrontCameraMirror(false)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setBuiltInFaceBeautyEnabled(true)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(beautyGrind, beautyWhite, beautyRed));
        cameraSetting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
    }

    /**
     * Must run before initStreaming and startPublishStreaming, both of which use streamingProfile.
     * It sets portrait encoding, quality-priority rate control, automatic bitrate adjustment and
     * the stream status and sending buffer settings.
     */
    public void configureStreamingProfile() {
        streamingProfile = new StreamingProfile();
        streamingProfile.setQuicEnable(false);
        streamingProfile.setVideoQuality(20);
        streamingProfile.setEncodingSizeLevel(1);
        streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
        streamingProfile.setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY);
        streamingProfile.setFpsControllerEnable(true);
        streamingProfile.setYuvFilterMode(StreamingProfile.YuvFilterMode.Linear);
        streamingProfile.setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto);
        streamingProfile.setAudioQuality(10);
        streamingProfile.setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3)).
                setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
        streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
    }

    /**
     * pauseStreaming, resumeStreaming and stopStreaming each do nothing until initStreaming has
     * created the manager.
     */
    public void pauseStreaming() {
        if (streamingManager != null) {
            streamingManager.pause();
        }
    }

    public void resumeStreaming() {
        if (streamingManager != null) {
            streamingManager.resume();
        }
    }

    public void stopStreaming() {
        if (streamingManager != null) {
            streamingManager.stopStreaming();
        }
    }

    /**
     * Set true by the state listener on READY.
     */
    protected boolean ready;

    /**
     * Builds the manager with software video and audio codecs and prepares it with the camera
     * setting, a stereo microphone setting and the profile, so configureCamera and
     * configureStreamingProfile must come first. The scale and tap handlers do nothing and return
     * false.
     */
    public void initStreaming(Context ctx, CameraPreviewFrameView previewView) {
        this.previewView = previewView;
        streamingManager = new MediaStreamingManager(ctx, previewView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        MicrophoneStreamingSetting microphoneStreamingSetting = new MicrophoneStreamingSetting();
        microphoneStreamingSetting.setChannelConfig(AudioFormat.CHANNEL_IN_STEREO);
        streamingManager.prepare(cameraSetting, microphoneStreamingSetting, null, streamingProfile);
        streamingManager.setAutoRefreshOverlay(true);
        previewView.setListener(new CameraPreviewFrameView.PreviewScaleListener() {
            @Override
            public boolean onScale(float v) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }
        });
        // All six callbacks are registered after prepare; the texture callback is what routes
        // frames through the beauty renderer.
        streamingManager.setStreamingSessionListener(sessionListener);
        streamingManager.setStreamStatusCallback(statusCallback);
        streamingManager.setAudioSourceCallback(audioCallback);
        streamingManager.setStreamingStateListener(stateListener);
        streamingManager.setSurfaceTextureCallback(textureCallback);
        streamingManager.setStreamingPreviewCallback(previewCallback);

        // Runs last, after cameraSetting has already been built.
        loadBeautyConfig();
    }

    /**
     * The popup is built once and reused; if the beauty kit is not ready a toast is shown and
     * nothing opens, and the next call tries again.
     */
    public void showBeautyPanel(View view) {
        if (beautyPanel == null) {
            TEBeautyKit teBeautyKit = BeautyManager.getInstance().getBeautyKit();
            if (teBeautyKit != null) {
                beautyPanel = new BeautyPanelPopup(view.getContext(), teBeautyKit);
            } else {
                Toast.makeText(view.getContext(), R.string.beauty_kit_not_ready, Toast.LENGTH_LONG).show();
            }
        }
        if (beautyPanel != null) {
            beautyPanel.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean startPublishStreaming(String url) {
        try {
            Log.e("startPublishStreaming", "startPublishStreaming rtmp " + url);
            // The URL is put on the profile before the profile is handed to the manager, so
            // startStreaming uses it.
            streamingProfile.setPublishUrl(url);
            streamingManager.setStreamingProfile(streamingProfile);
            streamingManager.startStreaming();
            // Returns true whenever no exception is thrown; startStreaming's own result is not
            // checked.
            return true;
        } catch (Exception e) {
            // Any exception, such as the null manager or profile before setup, is swallowed and
            // reported as false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When onWheat is set, posts the auth parameters to the on_wheat endpoint without waiting and
     * ignores the response; onWheat itself is left unchanged. The overlay is always removed, and
     * the stream is destroyed only when asked.
     */
    public void stopMatch(boolean isDestroyStream) {
        if(onWheat)
        {
            HashMap<String,Object> params = AppUtils.buildAuthParams();
            String url = ApiDomains.getApiUrl("/live/videopa/on_wheat");
            HttpRestClient.post(url, new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {

                @Override
                public void onSuccess(HttpBaseResponse response)
                {

                }
            });
        }
        removeFloatingView();
        if (isDestroyStream) {
            destroyStreaming();
        }
    }

}
