/*
 * Subclasses MediaController only to offer its two constructors, including the attribute-set one
 * used when inflating from layout XML.
 */
package com.qy.viso.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class MediaControllerView extends MediaController {
    public MediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaControllerView(Context context) {
        super(context);
    }
}
