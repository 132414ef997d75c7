// Stand-in for the NetEase NIM UIKit (not served): puts message text into a text view. No emoji image set ships with this
// stand-in, so emoji codes stay as text.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class MoonUtil {

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
    }
}
