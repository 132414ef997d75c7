/*
 * Pairs a bitmap with a rotation in degrees and derives the width and height it has on screen once
 * turned. It also builds a matrix that turns the bitmap about its center and places it in that
 * turned box.
 */
package com.qy.viso.me.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // The modulo keeps the rotation between -359 and 359. For example, 450 becomes 90 and -90
        // stays -90. setRotation stores its value unchanged.
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getDisplayHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    /**
     * For a 400x200 bitmap at 90 degrees, the matrix moves it by (-200,-100), rotates it, and then
     * moves it by (100,200), which is half the 200x400 display size.
     */
    public Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            matrix.preTranslate(-(bitmap.getWidth() / 2),
                    -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2,
                    getDisplayHeight() / 2);
        }
        return matrix;
    }

    public int getRotation() {
        return rotation;
    }

    public int getDisplayWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public boolean isSideways() {
        // 90/90 is 1, which is odd, so the bitmap is sideways. 180/90 is 2, which is even, so it
        // is not. -90/90 is -1, and -1 % 2 is -1, so it is sideways.
        return (rotation / 90) % 2 != 0;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
