// Stand-in for SVGAPlayer (not served): an ImageView that "plays" an SVGA animation. It renders
// nothing; startAnimation() runs the animation's play time (none for the stand-in's empty entities)
// and then stops, clears the image when clearsAfterStop, and calls SVGACallback.onFinished().
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private boolean animating;

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            stopAnimation(clearsAfterStop);
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setVideoItem(videoItem, new SVGADynamicEntity());
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        if (videoItem == null) {
            setImageDrawable(null);
            return;
        }
        setImageDrawable(new SVGADrawable(videoItem, dynamicItem));
    }

    /** Plays the animation set by setVideoItem / setImageDrawable(SVGADrawable) once. */
    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        handler.removeCallbacks(finishTask);
        animating = true;
        handler.postDelayed(finishTask, ((SVGADrawable) drawable).getVideoItem().getDurationMillis());
    }

    /** Shows the given frame; with andPlay the animation then plays from there. */
    public void stepToFrame(int frame, boolean andPlay) {
        if (andPlay) {
            startAnimation();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(finishTask);
        boolean wasAnimating = animating;
        animating = false;
        if (clear) {
            clear();
        }
        if (wasAnimating && callback != null) {
            callback.onFinished();
        }
    }

    /** Drops the animation's image. */
    public void clear() {
        if (getDrawable() instanceof SVGADrawable) {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }
}
