/*
 * Builds a two-line profile row entirely in code. The label comes from android:text and cannot be
 * changed after construction. It is drawn grey at 13sp, with a darker 15sp value view 4dp below
 * it. Callers set the value text with setValueStr and switch it to the ID style with setIdStyle.
 */
package com.qy.viso.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Profile detail row: the field name (android:text) above its value.
 */
public class UserInfoKVView extends LinearLayout {

    private final TextView valueView;

    public UserInfoKVView(Context context) {
        this(context, null);
    }

    public UserInfoKVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        // Only android.R.attr.text is requested, so index 0 of the TypedArray is that attribute;
        // the array is recycled right after reading it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence key = a.getText(0);
        a.recycle();

        TextView keyView = new TextView(context);
        keyView.setTextColor(Color.parseColor("#999999"));
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        keyView.setText(key);
        addView(keyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextColor(Color.parseColor("#333333"));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The value spans the full width, so long values wrap under the label instead of widening
        // the row.
        LayoutParams valueParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The density turns 4dp into pixels: on a screen with density 2.75 that is
        // Math.round(11.0) = 11 px.
        valueParams.topMargin = Math.round(4 * density);
        addView(valueView, valueParams);
    }

    public void setValueStr(String value) {
        valueView.setText(value);
    }

    /**
     * The user ID row: the value is bold and can be selected for copying.
     */
    public void setIdStyle(boolean idStyle) {
        valueView.setTypeface(idStyle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // Passing false also clears selection, so the same row can be switched back to a plain
        // value.
        valueView.setTextIsSelectable(idStyle);
    }
}
