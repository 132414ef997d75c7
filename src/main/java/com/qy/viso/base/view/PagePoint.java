/*
 * Centred row of equal dots sized from the display density, one per page, with the dot at the
 * selected index drawn brighter. setPointCount changes both the measured size and the drawing, so
 * it asks for layout as well as a redraw; setPointSelected only redraws. onMeasure and onDraw use
 * the same width formula, so the row fills the measured content width exactly when the view is
 * given what it asked for.
 */
package com.qy.viso.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots, centred; the selected page's dot is solid white, the others dimmed.
 */
public class PagePoint extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius 3dp and gap 6dp; at density 2 that is 6 px and 12 px.
     */
    private final float radius;
    private final float gap;
    private int count;
    private int selected;

    public PagePoint(Context context) {
        this(context, null);
    }

    public PagePoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagePoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
    }

    public void setPointCount(int count) {
        // Negative counts are treated as zero.
        this.count = Math.max(0, count);
        // Keeps the selection within the new count; a shrink past it falls back to the first dot.
        if (selected >= this.count) {
            selected = 0;
        }
        // Width depends on count, so a new measure pass is needed, not just a redraw.
        requestLayout();
        invalidate();
    }

    public void setPointSelected(int index) {
        // The index is not checked against count; one outside 0..count-1 leaves every dot dimmed.
        this.selected = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots plus gaps between them plus padding: 3 dots at density 2 give 3 * 12 + 2 * 12 = 60
        // px before padding; resolveSize then honours the parent's limits.
        int w = (int) (count * radius * 2 + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // None or one dot draws nothing, though onMeasure still reserves room for a single dot.
        if (count <= 1) {
            return;
        }
        float total = count * radius * 2 + (count - 1) * gap;
        // Centre of the first dot; the row is centred in the full width, so padding shifts only
        // the measured size, not the drawing.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
