package ui.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * @Desc base drawable holding a fill paint
 */
public abstract class TintedDrawable extends Drawable {

    /**
     * This one paint is shared by setColor, setAlpha and setColorFilter.
     */
    protected Paint paint;

    protected TintedDrawable(){
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Opaque grey until setColor is called.
        paint.setColor(0xffaaaaaa);
    }

    /**
     * set painter color
     * @param color color
     */
    public void setColor(int color) {
        // The color includes alpha, so this replaces any alpha set earlier by setAlpha.
        paint.setColor(color);
    }

    /**
     * get Drawable opacity
     * @return opacity
     */
    @Override
    public int getOpacity() {
        // Always TRANSLUCENT, whatever color or alpha is set.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * set alpha
     * @param alpha alpha
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * set color filter
     * @param colorFilter filter
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
