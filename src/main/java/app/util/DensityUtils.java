/*
 * Converts dp to pixels as dp times density plus 0.5, truncated, which rounds positive values to
 * the nearest pixel: 10 dp at density 2.75 gives 28. The context-free methods use a density read
 * once when the class loads, so the application must exist by then; the Context overload reads
 * current density.
 */
package app.util;

import android.content.Context;

import com.qy.viso.VISOApplication;

public abstract class DensityUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private static  float density;
    public static float textScale = 0.95f;
    static{
        density = VISOApplication.getInstance().getResources().getDisplayMetrics().density;
    }


    public static int dpToPx(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }
    public static int intDpToPx(int dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Uses the given context's density rather than the cached one.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }
}
