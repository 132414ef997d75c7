/*
 * Replaces emoji code points in text with inline image spans sized to the text. buildEmojiText
 * walks the text by code point and asks EmojiKit's drawable provider for each one. Each match gets
 * an EmojiSpan over a copy of the text. applyEmojis strips the old EmojiSpans from an Editable,
 * then copies the new spans' ranges back onto it, so the editor keeps its own text object. Both do
 * nothing when EmojiKit is disabled.
 */
package app.emoji;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import emojikit.EmojiKit;

public abstract class EmojiUtils {

    public static void applyEmojis(Editable editable, float textSizePx) {
        if (editable == null || !EmojiKit.isEnabled()) return;

        // Old spans are cleared first so that repeated calls do not stack several spans on the
        // same range.
        for (EmojiSpan span : editable.getSpans(0, editable.length(), EmojiSpan.class)) {
            editable.removeSpan(span);
        }

        CharSequence formatted = buildEmojiText(editable.toString(), textSizePx);
        // When nothing matched, buildEmojiText returns the plain String, which is not Spannable,
        // so no spans are copied.
        if (formatted instanceof Spannable) {
            Spannable spannable = (Spannable) formatted;
            for (EmojiSpan span : spannable.getSpans(0, spannable.length(), EmojiSpan.class)) {
                editable.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static CharSequence buildEmojiText(CharSequence source, float textSizePx) {
        if (TextUtils.isEmpty(source) || !EmojiKit.isEnabled()) return source;

        SpannableStringBuilder builder = null;
        // The loop advances by code point: a surrogate-pair emoji moves index by 2 chars, and a
        // BMP character moves it by 1.
        for (int index = 0, len = source.length(); index < len; ) {
            int codePoint = Character.codePointAt(source, index);
            int emojiEnd = index + Character.charCount(codePoint);

            Drawable drawable = EmojiKit.EmojiDrawableProvider.getDrawable(codePoint);
            if (drawable != null) {
                // Skip a following variation selector so it is consumed by this span.
                if (emojiEnd < len && source.charAt(emojiEnd) == '\uFE0F') {
                    emojiEnd++;
                }
                // The builder is created only on the first match, so text without emoji is
                // returned unchanged and without a copy.
                if (builder == null) {
                    builder = new SpannableStringBuilder(source);
                }
                // Rounds to a square size of at least 1px: 14.6px gives 15, and 0.3px gives 1.
                int size = Math.max(1, Math.round(textSizePx));
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new EmojiSpan(drawable), index, emojiEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index = emojiEnd;
        }
        return builder == null ? source : builder;
    }

    static final class EmojiSpan extends ImageSpan {
        EmojiSpan(Drawable drawable) {
            // The image is aligned to the bottom of the text line.
            super(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        }
    }
}
