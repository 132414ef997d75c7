/*
 * An EditText that restyles the emojis in its content after every edit, at 1.2 times the current
 * text size.
 */
package com.qy.viso.msg.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.emoji.EmojiUtils;

public class MokoEmojiEditText extends AppCompatEditText {

    public MokoEmojiEditText(Context context) {
        super(context);
        // Each constructor registers the watcher, so it is present whether the view is created in
        // code or inflated from a layout.
        initEmojiWatcher();
    }

    public MokoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmojiWatcher();
    }

    public MokoEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEmojiWatcher();
    }

    private void initEmojiWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs over the whole Editable after each change; with a 40 px text size, emojis
                // are drawn at 48 px.
                EmojiUtils.applyEmojis(s, getTextSize() * 1.2f);
            }
        });
    }
}
