// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the local
// camera preview as a SurfaceView. The camera stand-in renders nothing, so the view stays empty.
package io.agora.vlive.ui.components;

import android.content.Context;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView {
    public CameraSurfaceView(Context context) {
        super(context);
    }
}
