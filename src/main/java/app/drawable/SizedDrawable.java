/*
 * Queries for frame count, duration, current index, per-frame values, width and height.
 */
package app.drawable;

public interface SizedDrawable {
    int getFrameCount();

    int getDuration();

    int height();

    int getIndex();

    int getFrameAt(int i);

    int width();
}
