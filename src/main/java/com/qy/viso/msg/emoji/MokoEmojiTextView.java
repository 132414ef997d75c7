/*
 * A TextView whose setEmojiText renders emojis at a size taken from the current text size and an
 * adjustable ratio.
 */
package com.qy.viso.msg.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.emoji.EmojiUtils;

public class MokoEmojiTextView extends AppCompatTextView {

    private float emojiSizeRatio = 1.0f;

    public MokoEmojiTextView(Context context) {
        super(context);
    }

    public MokoEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MokoEmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmojiText(CharSequence charSequence) {
        // The ratio is read at call time, so set it before calling; 30 px text with a ratio of 1.2
        // gives 36 px emojis.
        CharSequence text = EmojiUtils.buildEmojiText(charSequence, getTextSize() * emojiSizeRatio);
        setText(text);
    }

    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        emojiSizeRatio = ratio;
    }
}
