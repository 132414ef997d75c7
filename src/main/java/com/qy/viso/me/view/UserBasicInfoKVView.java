/*
 * Builds a key/value row in code: a fixed key taken from android:text, and a single-line value
 * that fills the rest of the width. setValueText is the only way to change the value after
 * construction, and the android:hint text shows whenever the value is empty.
 */
package com.qy.viso.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Editable profile row: the field name (android:text) on the left, its value on the right, or
 * the hint (android:hint) while the value is empty.
 */
public class UserBasicInfoKVView extends LinearLayout {

    private final TextView valueView;

    public UserBasicInfoKVView(Context context) {
        this(context, null);
    }

    public UserBasicInfoKVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // The 15 dp default applies only when the layout gave no horizontal padding on either
        // side.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int padding = Math.round(15 * density);
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        }
        // A 50 dp minimum height applies unless the layout set one.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(Math.round(50 * density));
        }

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        // Indexes follow the order of the attribute array above: text at 0, hint at 1.
        CharSequence key = a.getText(0);
        CharSequence hint = a.getText(1);
        a.recycle();

        TextView keyView = new TextView(context);
        keyView.setTextColor(Color.parseColor("#333333"));
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        keyView.setText(key);
        addView(keyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextColor(Color.parseColor("#999999"));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setGravity(Gravity.END);
        valueView.setSingleLine(true);
        valueView.setEllipsize(TruncateAt.END);
        valueView.setHint(hint);
        // Zero width with weight 1 takes whatever space the key leaves, so a long value is cut off
        // with an ellipsis instead of pushing the key aside.
        LayoutParams valueParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        valueParams.leftMargin = Math.round(15 * density);
        addView(valueView, valueParams);
    }

    public void setValueText(String text) {
        // Null or empty input clears the value, which brings the hint back.
        valueView.setText(TextUtils.isEmpty(text) ? "" : text);
    }
}
