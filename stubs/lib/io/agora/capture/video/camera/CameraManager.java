// Stand-in for the AgoraLive demo's capture/framework modules (not published): controls the
// camera capture that feeds the camera channel, and its preprocessor. There is no camera here:
// capture state, facing and the preview view are kept, and starting or stopping capture starts
// or stops the preprocessor as the real pipeline does, but no frame is ever produced or drawn.
package io.agora.capture.video.camera;

import android.content.Context;
import android.view.TextureView;

import io.agora.framework.modules.processors.IPreprocessor;

public class CameraManager {
    private final IPreprocessor preprocessor;
    private boolean capturing;
    private boolean frontCamera = true;
    private TextureView localPreview;

    public CameraManager(Context context, IPreprocessor preprocessor) {
        this.preprocessor = preprocessor;
        if (preprocessor != null) {
            preprocessor.initPreprocessor();
        }
    }

    public void startCapture() {
        if (capturing) {
            return;
        }
        capturing = true;
        if (preprocessor != null) {
            preprocessor.startPreprocessor();
        }
    }

    public void stopCapture() {
        if (!capturing) {
            return;
        }
        capturing = false;
        if (preprocessor != null) {
            preprocessor.stopPreprocessor();
        }
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void enablePreprocessor(boolean enabled) {
        if (preprocessor != null) {
            preprocessor.enablePreProcess(enabled);
        }
    }

    public IPreprocessor getPreprocessor() {
        return preprocessor;
    }

    public void setLocalPreview(TextureView view) {
        localPreview = view;
    }
}
