// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the local
// camera preview as a TextureView. The camera stand-in renders nothing, so the view stays empty.
package io.agora.vlive.ui.components;

import android.content.Context;
import android.view.TextureView;

public class CameraTextureView extends TextureView {
    public CameraTextureView(Context context) {
        super(context);
    }
}
