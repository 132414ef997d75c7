/*
 * Blends two ARGB colors by linear interpolation of each channel.
 */
package app.graphics;

public abstract class ColorUtils {
    public static int blendColors(float progression, int color1, int color2) {
        // Each channel is c1 + (int)((c2 − c1) × progression). For example, alpha 0 to 255 at 0.5
        // gives 127.
        return ((((color1 >> 24) & 255) + (int) ((((color2 >> 24) & 255) - ((color1 >> 24) & 255)) * progression)) << 24) | ((((color1 >> 16) & 255) + (int) ((((color2 >> 16) & 255) - ((color1 >> 16) & 255)) * progression)) << 16) | ((((color1 >> 8) & 255) + (int) ((((color2 >> 8) & 255) - ((color1 >> 8) & 255)) * progression)) << 8) | ((color1 & 255) + (int) (progression * ((color2 & 255) - (color1 & 255))));
    }
}
