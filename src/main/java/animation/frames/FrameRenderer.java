package animation.frames;

import android.graphics.Bitmap;

/**
 * Draws one frame into a bitmap at the given width and height.
 */
public interface FrameRenderer {
    int getWidth();

    int getHeight();

    int getOffsetX();

    int getOffsetY();

    void renderTo(int width, int height, Bitmap bitmap);

    /**
     * Call when done with this renderer.
     */
    void dispose();
}
