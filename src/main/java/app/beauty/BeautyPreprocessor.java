/*
 * Hooks a beauty renderer into a camera capture pipeline as a frame preprocessor.
 * startPreprocessor lazily creates the renderer from BeautyManager and starts it. Each frame's
 * camera texture is then copied through RectShape into an OffscreenBuffer sized to the frame and
 * handed to the renderer, and the frame is repointed at the renderer's output texture. The lock
 * guards the renderer and the GL objects, so start, stop, release, camera switching and frame
 * processing don't interleave. Before startPreprocessor, after releasePreprocessor, or while
 * pre-processing is disabled, frames pass through untouched.
 */
package app.beauty;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import io.agora.capture.video.camera.VideoCaptureFrame;
import io.agora.framework.modules.channels.VideoChannel;
import io.agora.framework.modules.processors.IPreprocessor;

import live.vicq.beauty.BeautyManager;
import live.vicq.beauty.IBeautyRenderer;

public class BeautyPreprocessor implements IPreprocessor {
    private static final String TAG = "c";
    /**
     * Remembered so that a renderer created later in startPreprocessor starts with the current
     * camera facing.
     */
    private boolean frontCamera = true;
    /**
     * Guards renderer, offscreenBuffer and rectShape across the capture callbacks and the public
     * setters.
     */
    private final Object lock = new Object();
    private int counter = 0;

    private Context appContext;
    /**
     * Checked on each frame; false makes onPreProcessFrame return frames unchanged while the
     * renderer stays alive.
     */
    private boolean preProcessEnabled;
    private IBeautyRenderer renderer;
    private OffscreenBuffer offscreenBuffer;
    private RectShape rectShape;

    public BeautyPreprocessor(Context context) {
        offscreenBuffer = null;
        rectShape = null;
        appContext = context;
        preProcessEnabled = true;
    }

    /**
     * Tells the renderer whether the camera in use is the front one.
     *
     * @param front if front
     */
    public void setFrontCamera(boolean front) {
        frontCamera = front;
        // The flag is stored even when there is no renderer; when one exists it is switched under
        // the lock, so the switch doesn't interleave with a frame being rendered.
        synchronized (lock) {
            if (renderer != null) {
                renderer.changeCamera(front);
            }
        }
    }

    @Override
    public void enablePreProcess(boolean enabled) {
        preProcessEnabled = enabled;
    }

    @Override
    public void initPreprocessor() {
        Log.e(TAG, "initPreprocessor: " + this);
    }

    @Override
    public VideoCaptureFrame onPreProcessFrame(VideoCaptureFrame videoCaptureFrame, VideoChannel.ChannelContext channelContext) {
        synchronized (lock) {
            if (renderer == null || !preProcessEnabled) {
                return videoCaptureFrame;
            }

            Log.v(TAG, "xdf preprocess format " + videoCaptureFrame.format + " this " + this);
            final int videoHeight = videoCaptureFrame.format.getHeight();
            final int videoWidth = videoCaptureFrame.format.getWidth();
            // The buffer follows the frame size: frames going from 640x480 to 1280x720 release the
            // old buffer and allocate a new one. These are GL calls, so this method must run on a
            // thread with a current GL context.
            if (offscreenBuffer == null) {
                offscreenBuffer = new OffscreenBuffer(videoHeight, videoWidth);
            } else if (videoHeight != offscreenBuffer.getHeight() || videoWidth != offscreenBuffer.getWidth()) {
                offscreenBuffer.release();
                offscreenBuffer = new OffscreenBuffer(videoHeight, videoWidth);
            }

            // If the framebuffer could not be set up, the frame is returned unchanged.
            if (offscreenBuffer.isReady()) {
                offscreenBuffer.bind();
                if (rectShape == null) {
                    rectShape = new RectShape(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                }

                // Copies the camera's external texture into the bound offscreen texture and
                // applies the frame's texture transform, so the renderer receives a plain 2D
                // texture.
                rectShape.draw(videoCaptureFrame.textureId, videoCaptureFrame.textureTransform);
                int renderTextureId = renderer.render(offscreenBuffer.getTextureId(), GLES20.GL_TEXTURE_2D,
                        videoHeight, videoWidth,
                        videoHeight, videoWidth,
                        0, null);
                // The transform was already applied during the copy, so a frame repointed at the
                // rendered 2D texture gets an identity matrix; if the renderer hands back the
                // original texture id, the frame is left as is.
                if (renderTextureId != videoCaptureFrame.textureId) {
                    videoCaptureFrame.format.setTexFormat(GLES20.GL_TEXTURE_2D);
                    Matrix.setIdentityM(videoCaptureFrame.textureTransform, 0);
                    videoCaptureFrame.textureId = renderTextureId;
                }
            }
        }

        return videoCaptureFrame;
    }

    @Override
    public void releasePreprocessor(VideoChannel.ChannelContext channelContext) {
        Log.d(TAG, "xdf releasePreprocessor: " + this);
        // Frees the offscreen buffer's GL objects and the renderer; a later startPreprocessor
        // creates a fresh renderer.
        synchronized (lock) {
            if (offscreenBuffer != null) {
                offscreenBuffer.release();
                offscreenBuffer = null;
            }

            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        }
    }

    @Override
    public void setWhitenValue(float value) {

    }

    @Override
    public void setEyeValue(float value) {

    }

    @Override
    public void setCheekValue(float cheekValue) {

    }

    @Override
    public void setBlurValue(float blurValue) {

    }

    @Override
    public void startPreprocessor() {
        Log.d(TAG, "xdf startPreprocessor: " + this);
        synchronized (lock) {
            // Created only on the first start or after a release. The stored camera flag is
            // applied because setFrontCamera may have run before the renderer existed.
            if (renderer == null) {
                renderer = BeautyManager.getInstance().createRenderer();
                renderer.changeCamera(frontCamera);
            }

            renderer.start();
        }
    }

    @Override
    public void stopPreprocessor() {
        Log.d(TAG, "xdf stopPreprocessor: " + this);
        synchronized (lock) {
            // Stops without releasing, so a later startPreprocessor restarts the same renderer.
            if (renderer != null) {
                renderer.stop();
            }
        }
    }
}
