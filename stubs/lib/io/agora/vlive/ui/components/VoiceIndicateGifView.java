// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the animated
// "speaking" indicator. start() and stop() run or halt the view's drawable when it is animatable
// (an animation-list or animated vector set as its src).
package io.agora.vlive.ui.components;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class VoiceIndicateGifView extends AppCompatImageView {
    public VoiceIndicateGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stop() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
