/*
 * A PopupWindow whose content is a vertical list of GiftSelectNumItemLayout rows, one per NUMS
 * entry. A row click passes its index and the row to the listener. The popup neither dismisses
 * itself nor moves the highlight on click, so callers use setSelectedNum and dismiss. showAt
 * measures the content to place it above the anchor.
 */
package com.qy.viso.view.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of gift quantities (1, 10, 66, 188, 520, 1314, 9999; the larger ones have a number
 * effect) shown above the quantity button. The current quantity is highlighted.
 */
public class GiftSelectNumPopup extends PopupWindow {

    public interface OnGiftNumSelectListener {
        void onItemClick(int position, GiftSelectNumItemLayout item);
    }

    /**
     * Order from top to bottom; the listener's position indexes this array, so position 0 is 9999.
     */
    private static final int[] NUMS = {9999, 1314, 520, 188, 66, 10, 1};

    private final List<GiftSelectNumItemLayout> items = new ArrayList<>();
    private final LinearLayout content;

    public GiftSelectNumPopup(Context context, OnGiftNumSelectListener listener, int selectedNum) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
        content.setBackground(background);
        for (int i = 0; i < NUMS.length; i++) {
            final int position = i;
            final GiftSelectNumItemLayout item = new GiftSelectNumItemLayout(context, NUMS[i]);
            // Each lambda captures its own position and item from its loop iteration.
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            });
            content.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            items.add(item);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, taps outside the window and the back key dismiss the
        // popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new GradientDrawable());
        // A quantity not in NUMS leaves every row unchecked.
        setSelectedNum(selectedNum);
    }

    public void setSelectedNum(int num) {
        for (GiftSelectNumItemLayout item : items) {
            item.setChecked(item.getGiftNum() == num);
        }
    }

    /**
     * Shows the list right above the anchor, aligned with its right edge.
     */
    public void showAt(View anchor) {
        // The popup is not yet laid out, so an unspecified measure gives the content's natural
        // size for the position maths.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Example: an anchor at x 600, 100 wide, with content 160 wide gives x 540. An anchor top
        // of 1500 with content 500 high gives y 1000. Both are clamped at 0 so the popup stays on
        // the window.
        int x = location[0] + anchor.getWidth() - content.getMeasuredWidth();
        int y = location[1] - content.getMeasuredHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }
}
