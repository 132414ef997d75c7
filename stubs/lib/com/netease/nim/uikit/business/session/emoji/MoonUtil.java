// Stand-in for the NetEase NIM UIKit (not served): puts message text into a text view, with the
// emoji of the app's emoji set (emojikit) drawn as their pictures.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.emoji.EmojiUtils;

public class MoonUtil {

    /** align is the emoji's vertical alignment in the real kit; pictures here sit on the baseline. */
    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (textView instanceof TextView) {
            TextView text = (TextView) textView;
            text.setText(EmojiUtils.buildEmojiText(value, text.getTextSize() * 1.2f));
        }
    }
}
