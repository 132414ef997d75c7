// Stand-in for the NetEase NIM UIKit (not served): base of rows that show a picture thumbnail.
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    /** Longest edge of a thumbnail in pixels: half the screen width. */
    public static int getImageMaxEdge() {
        return ScreenUtil.getDisplayWidth() / 2;
    }
}
