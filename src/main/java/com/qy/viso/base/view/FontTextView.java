/*
 * Text view that always draws synthetically emboldened glyphs; the one- and two-argument
 * constructors chain into the three-argument one, so every construction path reaches the paint
 * setting.
 */
package com.qy.viso.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for prices and numbers; shown bold.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bold is faked on the view's paint rather than by choosing a bold typeface, so it applies
        // to whatever font the style supplies.
        getPaint().setFakeBoldText(true);
    }
}
