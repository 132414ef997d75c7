/*
 * Draws a filled arrow pointing down, with its tip at the bottom centre. The path is rebuilt only
 * when the bounds size changes.
 */
package ui.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * @Desc draw pointer drawable
 */
public class PointerDrawable extends TintedDrawable {

    private int lastWidth = 0, lastHeight = 0;
    private Path path;

    public PointerDrawable() {
        path = new Path();
    }

    /**
     * draw drawable
     * @param canvas canvas
     */
    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        int width = rect.width(), height = rect.height();

        if (lastWidth != width || lastHeight != height) {
            // Stem width scales with width by integer division, so width 225 gives 30. The factor
            // 0.707106781 (cos 45°) then turns this into a wing rise of about 21.2 and a stem
            // offset of about 42.4.
            int pointerLen = 30 * width / 225;
            float pointerHeight = pointerLen * 0.707106781f;
            float stemHeight = pointerLen / 0.707106781f;
            path.reset();
            // From the bottom tip, the outline runs up the left wing and along the left of the
            // stem to the top edge. It then comes back down the right side as a mirror image.
            path.moveTo(width / 2.0f, height);
            path.lineTo(0, height / 2.0f);
            path.lineTo(pointerHeight, height / 2.0f - pointerHeight);
            path.lineTo(width / 2.0f - pointerLen / 2.0f, height - stemHeight - pointerLen / 2.0f);
            path.lineTo(width / 2.0f - pointerLen / 2.0f, 0);
            path.lineTo(width / 2.0f + pointerLen / 2.0f, 0);
            path.lineTo(width / 2.0f + pointerLen / 2.0f, height - stemHeight - pointerLen / 2.0f);
            path.lineTo(width - pointerHeight, height / 2.0f - pointerHeight);
            path.lineTo(width, height / 2.0f);
            path.close();
            lastWidth = width;
            lastHeight = height;
        }

        canvas.drawPath(path, paint);
    }

}
