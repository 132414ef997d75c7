// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): base of the
// panels shown in a bottom sheet. Each panel takes its own listener type, a sub-interface of
// AbsActionSheetListener.
package io.agora.vlive.ui.actionsheets;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AbstractActionSheet extends FrameLayout {

    public interface AbsActionSheetListener {
    }

    public AbstractActionSheet(Context context) {
        super(context);
    }

    public abstract void setActionSheetListener(AbsActionSheetListener listener);
}
