/*
 * Lazily created singleton that converts dp to px and reports the screen width and height in dp,
 * all from the given context's display metrics.
 */
package app.display;

import android.content.Context;

public class DisplayUtils {
    private static DisplayUtils instance;

    private DisplayUtils() {
    }

    /**
     * The static synchronized modifier and the inner block both lock the DisplayUtils class.
     */
    public static synchronized DisplayUtils getInstance() {
        DisplayUtils displayUtil;
        synchronized (DisplayUtils.class) {
            if (instance == null) {
                instance = new DisplayUtils();
            }
            displayUtil = instance;
        }
        return displayUtil;
    }

    public int dpToPx(float f, Context context) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.625 gives 26.25 + 0.5, which becomes 26.
        return (int) ((f * getDensity(context)) + 0.5f);
    }

    public float getDensity(Context context) {
        try {
            return context.getResources().getDisplayMetrics().density;
        } catch (Exception unused) {
            return 1.0f;
        }
    }

    public int getScreenHeightDp(Context context) {
        float f = context.getResources().getDisplayMetrics().density;
        // Rounds up. For example, 1920 px at density 2.625 is 731.43 dp, which is reported as 732.
        return (int) Math.ceil(context.getResources().getDisplayMetrics().heightPixels / f);
    }

    public int getScreenWidthDp(Context context) {
        float f = context.getResources().getDisplayMetrics().density;
        return (int) Math.ceil(context.getResources().getDisplayMetrics().widthPixels / f);
    }
}
