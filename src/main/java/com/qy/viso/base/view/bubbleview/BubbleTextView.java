/*
 * Text view that draws a white rounded box with a downward arrow centred under it, then the text
 * on top. The constructor adds the arrow's height to the bottom padding so the text stays inside
 * the box, and onDraw draws the box and arrow before calling super so the text is not covered.
 */
package com.qy.viso.base.view.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in a speech bubble: a rounded box with a small arrow under its middle.
 */
public class BubbleTextView extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final float arrowHeight;
    private final float radius;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Arrow is 5dp tall and twice that wide; at density 2 it is 10 px tall and 20 px wide.
        arrowHeight = 5 * density;
        radius = 8 * density;
        paint.setColor(Color.WHITE);
        // Extra bottom padding keeps the text above the arrow; a later setPadding call drops this
        // extra.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom() + (int) arrowHeight);
        // Ensures onDraw is called so the bubble is painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        // The box stops above the arrow area reserved at the bottom.
        float h = getHeight() - arrowHeight;
        box.set(0, 0, w, h);
        canvas.drawRoundRect(box, radius, radius, paint);
        path.reset();
        // Triangle whose base lies on the box's bottom edge, centred horizontally, with its point
        // arrowHeight below.
        path.moveTo(w / 2 - arrowHeight, h);
        path.lineTo(w / 2, h + arrowHeight);
        path.lineTo(w / 2 + arrowHeight, h);
        path.close();
        canvas.drawPath(path, paint);
        // Drawn last so the text sits on top of the bubble.
        super.onDraw(canvas);
    }
}
