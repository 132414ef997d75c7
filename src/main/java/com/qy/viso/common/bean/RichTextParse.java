/*
 * Builds one styled text from a list of RichMessage fragments, appending each in list order and
 * coloring its range with a ForegroundColorSpan; fragments of type giftid contribute nothing.
 */
package com.qy.viso.common.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class RichTextParse {

    public static SpannableStringBuilder parse(Context context,List<RichMessage> data) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (RichMessage item : data) {
            // Start offset of this fragment, taken before appending so the span covers exactly the
            // new text; e.g. after 5 characters, appending "abc" spans 5 to 8.
            int builderLength = spannableStringBuilder.length();
            if ("text".equals(item.getType())) {
                String content = item.getContent();
                spannableStringBuilder.append(content);
                String color = item.getColor();
                // A null or empty color falls back to white; a non-empty value that
                // Color.parseColor rejects throws IllegalArgumentException.
                if (TextUtils.isEmpty(color)) {
                    color = "#FFFFFF";
                }
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), builderLength,
                        builderLength + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (!"giftid".equals(item.getType())) {
                // gift entries are skipped
                String content = item.getContent();
                // Any type other than text or giftid, null included, is appended in white
                // regardless of its color field; content must be non-null here as in the text
                // branch, since its length sets the span end.
                spannableStringBuilder.append(content);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")),
                        builderLength,
                        builderLength + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }
}
