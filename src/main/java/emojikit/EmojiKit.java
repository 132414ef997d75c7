package emojikit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import com.qy.viso.utils.common.BaseAppliction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's emoji set: the smileys U+1F600 to U+1F64F and a few hearts and hands, each drawn
 * from the drawable "emoji_&lt;hex code point&gt;" (e.g. emoji_1f600). Emojis without a drawable
 * are left out; with none at all the set is unavailable and text shows system emoji.
 */
public abstract class EmojiKit {

    private static final int[] EXTRA_CODE_POINTS = {
            0x2764, 0x1F494, 0x1F495, 0x1F496, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64C, 0x1F389, 0x1F339
    };

    private static List<EmojiItem> emojis;
    private static SparseIntArray resIds;

    private static synchronized void load() {
        if (emojis != null) {
            return;
        }
        Context context = BaseAppliction.getInstance();
        List<EmojiItem> list = new ArrayList<>();
        SparseIntArray ids = new SparseIntArray();
        List<Integer> codePoints = new ArrayList<>();
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            codePoints.add(cp);
        }
        for (int cp : EXTRA_CODE_POINTS) {
            codePoints.add(cp);
        }
        if (context != null) {
            for (int cp : codePoints) {
                int resId = context.getResources().getIdentifier(
                        "emoji_" + Integer.toHexString(cp), "drawable", context.getPackageName());
                if (resId != 0) {
                    list.add(new EmojiItem(cp, resId));
                    ids.put(cp, resId);
                }
            }
        }
        resIds = ids;
        emojis = Collections.unmodifiableList(list);
    }

    /**
     * True when at least one emoji picture exists.
     */
    public static boolean isAvailable() {
        load();
        return !emojis.isEmpty();
    }

    /**
     * Whether text should show the set's pictures in place of emoji characters.
     */
    public static boolean isEnabled() {
        return isAvailable();
    }

    public static List<EmojiItem> getEmojis() {
        load();
        return emojis;
    }

    /**
     * Pictures for code points.
     */
    public static final class EmojiDrawableProvider {

        private EmojiDrawableProvider() {
        }

        /**
         * The picture for the code point, or null when it is not in the set.
         */
        public static Drawable getDrawable(int codePoint) {
            load();
            int resId = resIds.get(codePoint);
            Context context = BaseAppliction.getInstance();
            if (resId == 0 || context == null) {
                return null;
            }
            return ContextCompat.getDrawable(context, resId);
        }
    }
}
