/*
 * Declares how an animation is read and drawn: per-frame info and durations, current frame, frame
 * and loop counts, size, drawing a frame or its preview onto a Canvas, and an instance for given
 * bounds.
 */
package animation.frames;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;

public interface AnimatedFrames {
    AnimatedDrawableFrameInfo getFrameInfo(int frameNumber);

    int getCurrentFrame();

    int getFrameDurationMs(int frameNumber);

    int getDurationMs();

    int getFrameCount();

    int getLoopCount();

    int getWidth();

    int getHeight();

    int getTotalDuration();

    void renderFrame(int frameNumber, Canvas canvas);

    void renderPreviewFrame(int frameNumber, Canvas canvas);

    AnimatedFrames withBounds(Rect bounds);

    AnimatedImageResult getImageResult();
}
