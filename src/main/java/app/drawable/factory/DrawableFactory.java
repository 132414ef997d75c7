/*
 * Turns an ImageData model into a Drawable, with canHandle reporting per model whether getDrawable
 * applies.
 */
package app.drawable.factory;

import android.graphics.drawable.Drawable;

import app.image.ImageData;

public interface DrawableFactory {
    Drawable getDrawable(ImageData dataModel);

    boolean canHandle(ImageData dataModel);
}
