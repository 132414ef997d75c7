package app.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Wraps a DrawableDelegate and hands drawing on to it; subclasses hook in around the draw.
 */
public class DrawableWrapper {
    private final DrawableDelegate delegate;

    public DrawableWrapper(DrawableDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean drawChild(Drawable drawable, Canvas canvas, int i) {
        return delegate.drawChild(drawable, canvas, i);
    }
}
