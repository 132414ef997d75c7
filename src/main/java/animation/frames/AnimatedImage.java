/*
 * Describes a decoded animated image: its size, frame count and frame timestamps, loop count,
 * bitmap config, byte size, and a FrameRenderer for drawing one frame.
 */
package animation.frames;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;

public interface AnimatedImage {
    int getWidth();

    int getHeight();

    int getFrameCount();

    int[] getFrameTimestamps();

    int getLoopCount();

    AnimatedDrawableFrameInfo getFrameInfo(int frameNumber);

    Bitmap.Config getBitmapConfig();

    boolean isRenderable();

    FrameRenderer getFrameRenderer(int frameNumber);

    int getSizeInBytes();
}
