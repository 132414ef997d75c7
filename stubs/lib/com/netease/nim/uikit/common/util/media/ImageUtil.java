// Stand-in for the NetEase NIM UIKit (not served): image helpers.
package com.netease.nim.uikit.common.util.media;

import android.graphics.PorterDuff;
import android.widget.ImageView;

public class ImageUtil {

    /** Tints the image view's drawable with color. */
    public static void changeImageViewColor(ImageView imageView, int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
