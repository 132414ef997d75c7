/*
 * Sizes the texture view to exactly the space its parent offers, ignoring the video's own size.
 * getDefaultSize(0, spec) returns the spec size for EXACTLY or AT_MOST and 0 for UNSPECIFIED.
 */
package com.qy.viso.agora.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ksyun.media.player.KSYTextureView;

public class CustomerVideoView extends KSYTextureView {

    public CustomerVideoView(Context context) {
        super(context);
    }

    public CustomerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerVideoView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
