/*
 * Builds a single-line tag entirely in code: text, small white type, padding and a rounded
 * background are all derived from the display density, and it sets its own layout params carrying
 * the left margin so it can be added to a row without further setup.
 */
package com.qy.viso.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small rounded tag, e.g. a skill in a user row. marginLeftDp spaces it from the tag before.
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context, String text, int marginLeftDp) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(Color.WHITE);
        // Horizontal padding 6dp, vertical 2dp; at density 2 that is 12 px and 4 px.
        int h = Math.round(6 * density);
        int v = Math.round(2 * density);
        setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#4D000000"));
        // 8dp corners, e.g. 16 px at density 2.
        background.setCornerRadius(8 * density);
        setBackground(background);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // marginLeftDp 4 at density 3 gives 12 px; the margin takes effect only in a parent whose
        // layout honours margins.
        params.leftMargin = Math.round(marginLeftDp * density);
        setLayoutParams(params);
    }
}
