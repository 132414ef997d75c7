/*
 * Horizontal LinearLayout that builds one equally weighted TextView per string and tracks which
 * one is selected by index. setTexts rebuilds the children and the parallel items list and clears
 * the selection, so no segment is highlighted until a tap or setCurrentIndex. Taps and
 * setCurrentIndex both go through select, which bounds-checks the index, restyles every segment
 * and calls the listener only for taps. items must stay in step with the child views, since
 * styling and the reported text are taken from it.
 */
package com.qy.viso.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of equal segments of which exactly one is selected. Tapping a segment selects it and
 * reports its index and text.
 */
public class SegmentedView extends LinearLayout {

    /**
     * index is the segment's position in the list given to setTexts and text is its displayed
     * string.
     */
    public interface SegmentedItemSelectedListener {
        void onItemSelected(int index, String text);
    }

    /**
     * The fill and border of the selected segment.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#FF4D6A");
    /**
     * Border and text colour of unselected segments.
     */
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private final List<TextView> items = new ArrayList<>();
    private SegmentedItemSelectedListener listener;
    /**
     * -1 means no segment is selected; it is never a valid list index.
     */
    private int currentIndex = -1;

    public SegmentedView(Context context) {
        this(context, null);
    }

    public SegmentedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemSelectedListener(SegmentedItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTexts(List<String> texts) {
        // Old children, their click handlers and the selection are dropped together so indices
        // match the new list.
        removeAllViews();
        items.clear();
        currentIndex = -1;
        float density = getResources().getDisplayMetrics().density;
        // 6dp on all sides, e.g. 12 px at density 2.
        int padding = Math.round(6 * density);
        for (int i = 0; i < texts.size(); i++) {
            // A per-iteration copy for the click lambda, which needs an effectively final value.
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(texts.get(i));
            item.setGravity(Gravity.CENTER);
            item.setSingleLine(true);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> select(index, true));
            // Width 0 with weight 1 gives every segment an equal share of the row whatever its
            // text length.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            items.add(item);
        }
        updateItems();
    }

    /**
     * Selects a segment from code; the listener is not called.
     */
    public void setCurrentIndex(int index) {
        select(index, false);
    }

    private void select(int index, boolean fromUser) {
        // Out-of-range indices, including -1, are ignored, so this path cannot clear the
        // selection.
        if (index < 0 || index >= items.size()) {
            return;
        }
        currentIndex = index;
        updateItems();
        // Tapping the already selected segment reports it again, as there is no check against the
        // previous index.
        if (fromUser && listener != null) {
            listener.onItemSelected(index, items.get(index).getText().toString());
        }
    }

    private void updateItems() {
        // 4dp corner radius; the stroke below is 1 raw pixel, not scaled by density.
        float radius = 4 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            TextView item = items.get(i);
            boolean selected = i == currentIndex;
            // A new drawable per segment, so segments never share one background whose state
            // changes would show on all of them.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(radius);
            background.setStroke(1, selected ? SELECTED_COLOR : NORMAL_COLOR);
            background.setColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            item.setBackground(background);
            item.setTextColor(selected ? Color.WHITE : NORMAL_COLOR);
            // Also sets the view's selected state, so state-based drawables or colours on the
            // segment follow the selection.
            item.setSelected(selected);
        }
    }
}
