/*
 * Vertical index bar that draws its entries in equal-height cells and maps touch height to an
 * entry. setIndexList copies the entries as strings; onDraw centres each in its cell; onTouchEvent
 * converts y to a cell, clamps it and reports only when it differs from the last reported cell in
 * this gesture. touchedIndex is the state shared between events and is cleared when the finger
 * lifts.
 */
package com.qy.viso.base.view.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical index bar (A, B, C ...) beside the area list. Touching or sliding over an entry
 * reports it, once per change.
 */
public class AreaIndexView extends View {

    /**
     * Receives the string of the entry under the finger.
     */
    public interface OnSelectedListener {
        void onSelected(String index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> indexList = new ArrayList<>();
    private OnSelectedListener listener;
    /**
     * Cell last reported in the current gesture, or -1 between gestures.
     */
    private int touchedIndex = -1;

    public AreaIndexView(Context context) {
        this(context, null);
    }

    public AreaIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Accepts a raw list of any element type; each becomes String.valueOf(element), so a null
     * element shows as "null", and a null list leaves the bar empty.
     */
    public void setIndexList(List indexList) {
        this.indexList.clear();
        if (indexList != null) {
            for (Object index : indexList) {
                this.indexList.add(String.valueOf(index));
            }
        }
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexList.isEmpty()) {
            return;
        }
        // Each entry gets an equal slice of the height: 260 px for 26 entries gives 10 px cells.
        float cell = (float) getHeight() / indexList.size();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Offset from a cell's top to a baseline that centres the text vertically in it.
        float baseline = cell / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < indexList.size(); i++) {
            canvas.drawText(indexList.get(i), getWidth() / 2f, cell * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to select, returning false lets the touch go to views underneath.
        if (indexList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Proportional cell lookup: y 125 in a 260 px view with 26 entries gives 12.5,
                // truncated to 12.
                int index = (int) (event.getY() / getHeight() * indexList.size());
                // A drag above or below the view would otherwise give an index outside the list.
                index = Math.max(0, Math.min(indexList.size() - 1, index));
                // Sliding within one cell reports it once, not on every move event.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onSelected(indexList.get(index));
                    }
                }
                // Consuming DOWN is what makes the view receive the following MOVE events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing lets the next touch report the same entry again.
                touchedIndex = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
