/*
 * Converts dp to px with the display density, rounding to nearest by adding 0.5 before truncating.
 */
package app.graphics;

import android.content.Context;

public abstract class DimenUtils {
    public static int dpToPx(Context context, double dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5d);
    }
}
