/*
 * Image view that clips its drawing to the outline given by RoundOutlineProvider, created with a
 * radius of 5dp in pixels.
 */
package com.qy.viso.base.view.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.common.RoundOutlineProvider;

/**
 * Image view clipped to 5dp rounded corners.
 */
public class RoundedImageView extends AppCompatImageView {

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 5dp converted to pixels, e.g. 15 px at density 3.
        setOutlineProvider(new RoundOutlineProvider(5 * getResources().getDisplayMetrics().density));
        // Clipping to the outline is what applies the rounded shape to the drawn image; without it
        // the outline alone would not clip.
        setClipToOutline(true);
    }
}
