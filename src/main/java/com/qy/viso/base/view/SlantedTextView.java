/*
 * Draws a filled diagonal band in the top-right corner of a square region sized by the view's
 * shorter side, then optional centred text rotated to run along the band. The band colour and text
 * are the only settable state, and each setter redraws. Text is drawn only when non-empty, after
 * the band, inside a save and restore so the rotation does not leak into later drawing.
 */
package com.qy.viso.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Corner ribbon: a diagonal band across the view's top-right corner carrying a short text.
 */
public class SlantedTextView extends View {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String text = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlantedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bandPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10sp, so it follows the user's font scale.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setFakeBoldText(true);
    }

    public void setSlantedText(String text) {
        // Null is stored as empty, which onDraw treats as no text.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setSlantedBackgroundColor(int color) {
        bandPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float size = Math.min(w, h);
        // Band is 40% of the corner square: in a 100 x 100 view the path runs (0,0), (40,0),
        // (100,60), (100,100).
        float band = size * 0.4f;
        // Band between the diagonals at distance size - band and size from the top-right corner.
        path.reset();
        path.moveTo(w - size, 0);
        path.lineTo(w - size + band, 0);
        path.lineTo(w, size - band);
        path.lineTo(w, size);
        path.close();
        canvas.drawPath(path, bandPaint);
        // An empty text still leaves the band drawn.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Moves the origin onto the band's centre line: for 100 x 100, offset is 80 and the origin
        // goes to (60, 40), where x - y = 20, halfway between the band edges at 0 and 40.
        float offset = size - band / 2;
        canvas.save();
        canvas.translate(w - offset / 2, offset / 2);
        // Positive rotation turns clockwise on screen, so the baseline runs down and to the right
        // along the band.
        canvas.rotate(45);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting by half of ascent plus descent centres the glyphs on the band line rather than
        // sitting them on it.
        canvas.drawText(text, 0, -(fm.ascent + fm.descent) / 2, textPaint);
        canvas.restore();
    }
}
