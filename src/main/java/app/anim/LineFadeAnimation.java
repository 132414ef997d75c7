/*
 * Fades one line segment's alpha over time. The constructor stores the segment's endpoints
 * relative to their midpoint, which is kept in center, so draw paints the line around the canvas
 * origin. Each animation frame, applyTransformation interpolates an alpha value and writes it into
 * the shared paint that draw uses. startAlphaAnimation sets the alpha range before starting the
 * animation.
 */
package app.anim;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public class LineFadeAnimation extends Animation {
    /**
     * 开始透明度
     */
    protected float startAlpha = 1;
    /**
     * 结束透明度
     */
    protected float endAlpha = 0.4f;

    protected final Paint paint = new Paint();
    public int index;
    public PointF center;
    public float randomOffset;
    protected PointF startPoint;
    protected PointF endPoint;

    public LineFadeAnimation(int index, PointF startPoint, PointF endPoint, int lineColor, int lineWidth) {
        this.index = index;
        // Example: endpoints (0,0) and (10,4) give center (5,2), so the stored endpoints become
        // (-5,-2) and (5,2).
        this.center = new PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2);
        this.startPoint = new PointF(startPoint.x - center.x, startPoint.y - center.y);
        this.endPoint = new PointF(endPoint.x - center.x, endPoint.y - center.y);
        setLineColor(lineColor);
        setLineWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend between the two alphas: with 1 and 0.4, interpolatedTime 0.5 gives 0.7.
        float alpha = startAlpha + (endAlpha - startAlpha) * interpolatedTime;
        applyAlpha(alpha);
    }

    public void draw(Canvas canvas) {
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
    }

    public void randomizeOffset(int maxValue) {
        Random random = new Random();
        // nextInt(maxValue) returns 0..maxValue-1, so the offset lands in 1..maxValue. With 10, a
        // draw of 0 gives 10 and a draw of 9 gives 1. maxValue must be positive or nextInt throws.
        this.randomOffset = -random.nextInt(maxValue) + maxValue;
    }

    public void applyAlpha(float alpha) {
        // The cast truncates, so 0.7 becomes 178 (255 × 0.7 = 178.5).
        int a = (int) (255 * alpha);
        paint.setAlpha(a);
    }

    public void setLineColor(int lineColor) {
        paint.setColor(lineColor);
    }

    public void setLineWidth(int lineWidth) {
        paint.setStrokeWidth(lineWidth);
    }

    public void startAlphaAnimation(float startAlpha, float endAlpha) {
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        super.start();
    }
}
