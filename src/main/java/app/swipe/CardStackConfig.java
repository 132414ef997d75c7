/*
 * Static layout numbers for the swipe card stack. They are 0 until init runs, and
 * CardSwipeCallback reads them while drawing. onItemsLeft has an empty body.
 */
package app.swipe;

import android.content.Context;

import app.display.DisplayUtils;

public abstract class CardStackConfig {
    /**
     * card stack 可见卡片张数
     */
    public static int visibleCount;

    /**
     * card stack 底部卡片，距离屏幕的距离间隔, 负值会堆叠卡片，正值会更有层次感
     */
    public static float translationStep;

    public static float scaleStep;

    public CardStackConfig() {
    }

    public static void init(Context context) {
        visibleCount = 4;
        scaleStep = 0.05f;
        // Converts -20dp to pixels for the device's density.
        translationStep = DisplayUtils.getInstance().dpToPx(-20.0f, context);
    }

    public static void onItemsLeft(int counts) {

    }
}
