// Stand-in for the NetEase NIM UIKit (not served): a round avatar loaded from a URL.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

public class HeadImageView extends CircleImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAvatar(String url) {
        Glide.with(this).load(url).into(this);
    }

    /** Drops the image and any load still running for it. */
    public void resetImageView() {
        Glide.with(this).clear(this);
        setImageDrawable(null);
    }
}
