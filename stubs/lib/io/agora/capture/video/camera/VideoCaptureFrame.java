// Stand-in for the AgoraLive demo's capture/framework modules (not published): one camera
// frame as a texture, with its format and texture transform.
package io.agora.capture.video.camera;

public class VideoCaptureFrame {
    public VideoCaptureFormat format;
    public int textureId;
    public float[] textureTransform;
}
