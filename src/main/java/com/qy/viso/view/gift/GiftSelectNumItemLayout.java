/*
 * A horizontal row holding one centred TextView with a fixed quantity; setChecked recolours the
 * text and sets the row's selected state.
 */
package com.qy.viso.view.gift;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One choice in the gift quantity list.
 */
public class GiftSelectNumItemLayout extends LinearLayout {

    private final int giftNum;
    private final TextView numText;

    public GiftSelectNumItemLayout(Context context, int giftNum) {
        super(context);
        this.giftNum = giftNum;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        // Padding is 8 dp vertically and 20 dp horizontally, rounded to pixels.
        int v = Math.round(8 * density);
        int h = Math.round(20 * density);
        setPadding(h, v, h, v);
        numText = new TextView(context);
        numText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        numText.setText(String.valueOf(giftNum));
        addView(numText);
        setChecked(false);
    }

    public int getGiftNum() {
        return giftNum;
    }

    /**
     * Package-private, so only classes in this package, such as the popup, change the highlight.
     * setSelected lets a selector background react as well.
     */
    void setChecked(boolean checked) {
        numText.setTextColor(checked ? Color.parseColor("#FF4D6A") : Color.WHITE);
        setSelected(checked);
    }
}
