/*
 * Draws and drives a two-thumb range control. initAttributes reads the colors, sizes, bitmap ids,
 * min, max and step, and builds the paints. Whenever the width changes, onMeasure puts the thumbs
 * at both ends, then builds the full track and the track length and sizes the height for wrap
 * content. Each touch event moves the active thumb, clamps both thumbs inside the view, rebuilds
 * the range rectangle, turns both thumb centers into values through positionToValue and redraws.
 * onDraw paints the full track, then the range between the thumbs over it, then the two thumbs.
 */
package com.qy.viso.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import res.Styleable;

/**
 * Range bar with two thumbs, drawn as bitmaps when both image resources are given and as circles
 * otherwise. leftValue and rightValue hold the values under the thumb centers after each touch
 * event and each change of width.
 */
public class BidirectionalSeekBar extends View  {
    public interface OnSeekBarChangeListener {}
    /**
     * True only when both thumb resource ids are non-zero. In image mode the circle radius, border
     * and colors are not read from attributes and stay 0.
     */
    private boolean useImages;
    private int leftCenterX;
    private int rightCenterX;
    /**
     * Circle-mode vertical center; onMeasure sets it to thumbRadius, so the thumbs touch the top
     * edge.
     */
    private int centerY;
    /**
     * Whole track from end to end, rebuilt in onMeasure.
     */
    private RectF trackRect;
    /**
     * Part of the track between the thumbs, rebuilt by updateRangeRect after every measure and
     * touch event.
     */
    private RectF rangeRect;
    //两端按钮之间轨道的颜色
    private int trackColor;
    //整条轨道的底色
    private int selectedTrackColor;
    //两端按钮中间填充颜色
    private int leftThumbInnerColor;
    private int rightThumbInnerColor;
    //两端描边颜色
    private int leftThumbOuterColor;
    private int rightThumbOuterColor;
    /**
     * Set to 0 in initAttributes and not changed. A positive value would add shadow layers,
     * enlarge the wrap-content height and pull the right thumb's end position in by that amount.
     */
    private int shadowRadius;
    //两端按钮半径
    private int thumbRadius;
    //按钮描边宽度
    private int thumbBorderWidth;
    //轨道高度
    private int trackHeight;
    //轨道长度
    private int trackLength;

    //两端按钮被选中的标记：16 左侧，17 右侧
    private int activeThumb;

    private Paint selectedTrackPaint;
    private Paint trackBackgroundPaint;

    private Paint leftThumbInnerPaint;
    private Paint rightThumbInnerPaint;
    private Paint leftThumbOuterPaint;
    private Paint rightThumbOuterPaint;

    /**
     * X of the press or of the last handled move. It is read only while the two thumb centers
     * coincide, to tell the drag direction.
     */
    private int lastTouchX;
    private int downX;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    /**
     * Image-mode thumb edges in view pixels. The destination rectangles are set from them, and a
     * thumb's center is its left edge plus half its bitmap width.
     */
    private int leftBitmapLeft;

    private Rect leftThumbDstRect;
    private Rect rightThumbDstRect;
    private Rect leftBitmapSrcRect;
    private Rect rightBitmapSrcRect;

    private int leftBitmapTop;
    private int leftBitmapRight;
    private int leftBitmapBottom;
    private int rightBitmapLeft;
    private int rightBitmapTop;
    private int rightBitmapRight;
    private int rightBitmapBottom;
    private Paint bitmapPaint;
    private int leftBitmapResId;
    private int rightBitmapResId;
    int leftValue;
    int rightValue;
    /** The width the thumbs were last put at the ends for; -1 before the first measure. */
    private int thumbsWidth = -1;


    /**
     * Defaults are 0, 100 and 1; positionToValue divides by step.
     */
    private int minValue;
    private int maxValue;
    private int step;

    public BidirectionalSeekBar(Context context) {
        super(context);
        initAttributes(context, null);

    }

    public BidirectionalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BidirectionalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * @param color       画笔颜色
     * @param textSize    画笔字体大小
     * @param style       画笔样式
     * @param strokeWidth 画笔线条宽度
     */
    private Paint createPaint(int color, int textSize, Paint.Style style, int strokeWidth) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);// 线条形成的笔迹宽度
        paint.setDither(true);// 是否使用抗抖动功能，会使绘画速度变慢
        paint.setTextSize(textSize);
        paint.setStyle(style);// 设置绘制的模式（实心or空心）
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * Used only for image thumbs; filtering smooths a bitmap scaled into its destination
     * rectangle.
     */
    private Paint createDefaultPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        return paint;
    }

    private void drawLeftThumb(Canvas canvas) {
        if (useImages) {
            canvas.drawBitmap(leftBitmap, leftBitmapSrcRect, leftThumbDstRect, bitmapPaint);
        } else {
            // Requested on every circle draw. A software layer is what lets a paint's shadow layer
            // draw under shapes on hardware-accelerated views before Android 9.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // The inner circle is smaller by the border width, leaving a ring in the outer color;
            // with the default border of 0 it covers the outer circle completely.
            canvas.drawCircle(leftCenterX, centerY, thumbRadius, leftThumbOuterPaint);
            canvas.drawCircle(leftCenterX, centerY, thumbRadius - thumbBorderWidth, leftThumbInnerPaint);
        }
    }

    private void drawRightThumb(Canvas canvas) {
        if (useImages) {
            canvas.drawBitmap(rightBitmap, rightBitmapSrcRect, rightThumbDstRect, bitmapPaint);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            canvas.drawCircle(rightCenterX, centerY, thumbRadius, rightThumbOuterPaint);
            canvas.drawCircle(rightCenterX, centerY, thumbRadius - thumbBorderWidth, rightThumbInnerPaint);
        }
    }

    private void drawBackgroundTrack(Canvas canvas) {
        canvas.drawRect(rangeRect, trackBackgroundPaint);
    }

    private void drawSelectedTrack(Canvas canvas) {
        canvas.drawRect(trackRect, selectedTrackPaint);
    }

    /**
     * Returns 16 for the left thumb or 17 for the right, whichever is nearer; a tie picks the
     * left, except that in circle mode a press right of stacked thumbs picks the right. In image
     * mode distances go to the left bitmap's left edge and the right bitmap's right
     * edge, not their centers.
     */
    private int resolveActiveThumb(int downX) {
        int activeThumb;
        if (useImages) {
            if ((Math.abs(leftBitmapLeft - downX) - Math.abs(rightBitmapRight - downX)) > 0) {
                activeThumb = 17;
            } else {
                activeThumb = 16;
            }
        } else {
            // Example: with centers 30 and 300, a press at 200 gives 170 minus 100, a positive
            // result, so the right thumb is chosen.
            if ((Math.abs(leftCenterX - downX) - Math.abs(rightCenterX - downX)) > 0
                    || (leftCenterX == rightCenterX && downX > rightCenterX)) {
                activeThumb = 17;
            } else {
                activeThumb = 16;
            }
        }
        return activeThumb;
    }

    /**
     * Subtracting half the thumb width, or the radius, gives the offset from the track start. That
     * offset is divided into (max - min) / step slots over trackLength, rounded to the nearest
     * slot and scaled back. Example: radius 30, trackLength 600, 0 to 100, step 5 gives 20 slots
     * of 30 px, so center 345 has offset 315, which is 10.5 slots, rounded to 11, giving value 55.
     */
    private int positionToValue(int pos) {
        int cx = 0;
        if (useImages) {
            cx = pos - leftBitmap.getWidth()/ 2;
        } else {
            cx = pos - thumbRadius;
        }
        // The integer division happens before the float conversion, so min 0, max 10, step 3 gives
        // 3 slots. A step of 0 throws ArithmeticException.
        float range = (maxValue - minValue) / step;
        return Math.round(cx / (trackLength / range)) * step + minValue;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index, so the numbers below must match the order of
        // Styleable.BidirectionalSeekBar.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.BidirectionalSeekBar);
        trackColor = a.getColor(9, Color.parseColor("#111111"));
        selectedTrackColor = a.getColor(10, Color.parseColor("#AAAAAA"));
        // The defaults here and for the radius are raw pixels, not dp.
        trackHeight = a.getDimensionPixelOffset(8, 5);
        leftBitmapResId = a.getResourceId(0, 0);
        rightBitmapResId = a.getResourceId(4, 0);
        // If either id is missing, both thumbs are drawn as circles.
        if (leftBitmapResId != 0 && rightBitmapResId != 0) {
            useImages = true;
        } else {
            leftThumbInnerColor = a.getColor(1, Color.parseColor("#118811"));
            rightThumbInnerColor = a.getColor(5, Color.parseColor("#118811"));
            leftThumbOuterColor = a.getColor(2, Color.parseColor("#777777"));
            rightThumbOuterColor = a.getColor(6, Color.parseColor("#777777"));

            thumbRadius = a.getDimensionPixelOffset(3, 30);
            thumbBorderWidth = a.getDimensionPixelOffset(7, 0);
        }
        minValue = a.getInt(11, 0);
        maxValue = a.getInt(13, 100);
        step = a.getInt(12, 1);
        a.recycle();
        //按下者在创建时预先设置为左侧
        activeThumb = 16;
        shadowRadius = 0;
        selectedTrackPaint = createPaint(selectedTrackColor, 0,
                Paint.Style.FILL, 0);
        trackBackgroundPaint = createPaint(trackColor, 0,
                Paint.Style.FILL, 0);
        if (!useImages) {
            leftThumbInnerPaint = createPaint(leftThumbInnerColor, 0,
                    Paint.Style.FILL, 0);
            rightThumbInnerPaint = createPaint(rightThumbInnerColor, 0,
                    Paint.Style.FILL, 0);
            leftThumbOuterPaint = createPaint(leftThumbOuterColor, 0,
                    Paint.Style.FILL, 0);
            rightThumbOuterPaint = createPaint(rightThumbOuterColor, 0,
                    Paint.Style.FILL, 0);

            if (shadowRadius > 0) {
                leftThumbOuterPaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.parseColor("#777777"));
                rightThumbOuterPaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.parseColor("#777777"));
            }
        } else {
            bitmapPaint = createDefaultPaint();
        }
    }
    /**
     * Image mode spans from center to center of the thumbs, vertically around half the left
     * bitmap's height. Circle mode spans from the outer edge of one thumb to the outer edge of the
     * other, around thumbRadius; for example, radius 30 with centers 30 and 630 gives 0 to 660.
     */
    private void updateRangeRect(){
        if (useImages) {
            rangeRect = new RectF(
                    leftBitmapLeft + leftBitmap.getWidth() / 2,
                    leftBitmap.getHeight() / 2 - trackHeight / 2f,
                    rightBitmapLeft + rightBitmap.getWidth() / 2,
                    leftBitmap.getHeight() / 2 + trackHeight / 2f);
        } else {
            rangeRect = new RectF(
                    leftCenterX - thumbRadius,
                    thumbRadius - trackHeight / 2f,
                    rightCenterX + thumbRadius,
                    thumbRadius + trackHeight / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the range is painted over the full track and the thumbs over both.
        drawSelectedTrack(canvas);
        drawBackgroundTrack(canvas);
        drawLeftThumb(canvas);
        drawRightThumb(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Positions below come from the width super just measured. Every measure pass decodes the
        // bitmaps again; the thumbs go back to the ends only when the width changes, and the
        // values then follow them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // thumbsWidth starts at -1, so the first measure always counts as a width change.
        boolean widthChanged = getMeasuredWidth() != thumbsWidth;
        if (useImages) {
            leftBitmap = BitmapFactory.decodeResource(getResources(), leftBitmapResId);
            rightBitmap = BitmapFactory.decodeResource(getResources(), rightBitmapResId);
            leftBitmapSrcRect = new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight());
            rightBitmapSrcRect = new Rect(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight());
            if (widthChanged) {
                leftThumbDstRect = new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight());
                rightThumbDstRect = new Rect(getMeasuredWidth() - rightBitmap.getWidth(), 0, getMeasuredWidth(), rightBitmap.getHeight());
                leftBitmapLeft = 0;
                leftBitmapRight = leftBitmap.getWidth();
                leftBitmapTop = 0;
                leftBitmapBottom = leftBitmap.getHeight();
                rightBitmapLeft = getMeasuredWidth() - rightBitmap.getWidth();
                rightBitmapTop = 0;
                rightBitmapRight = getMeasuredWidth();
                rightBitmapBottom = rightBitmap.getHeight();
            }
            trackRect = new RectF(
                    leftBitmap.getWidth() / 2,
                    leftBitmap.getHeight() / 2 - trackHeight / 2f,
                    getMeasuredWidth() - rightBitmap.getWidth() / 2,
                    leftBitmap.getHeight() / 2 + trackHeight / 2f);
            updateRangeRect();
            // The distance the centers can travel: width 660 with two 60 px bitmaps gives 600.
            trackLength = getMeasuredWidth() - leftBitmap.getWidth() / 2 - rightBitmap.getWidth() / 2;
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Only an AT_MOST spec replaces super's height, with the taller of bitmap and track,
            // capped at the spec size by resolveSize.
            if (heightMode == MeasureSpec.AT_MOST) {
                int height = Math.max(leftBitmap.getHeight(), trackHeight);
                height = resolveSize(height, heightMeasureSpec);
                setMeasuredDimension(getMeasuredWidth(), height);
            }
        } else {
            if (widthChanged) {
                leftCenterX = thumbRadius;
                // The right thumb starts thumbRadius plus shadowRadius in from the right edge.
                rightCenterX = getMeasuredWidth() - thumbRadius - shadowRadius;
            }
            centerY = thumbRadius;
            trackRect = new RectF(0, thumbRadius-trackHeight/2f, getMeasuredWidth(), thumbRadius + trackHeight / 2f);
            updateRangeRect();
            trackLength = getMeasuredWidth() - thumbRadius * 2;
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode == MeasureSpec.AT_MOST) {
                // Example: radius 30, track 5 and no shadow give max(60, 5) = 60 px.
                int height = Math.max(thumbRadius * 2 + shadowRadius, trackHeight + shadowRadius);
                height = resolveSize(height, heightMeasureSpec);
                setMeasuredDimension(getMeasuredWidth(), height);
            }
        }
        if (widthChanged) {
            thumbsWidth = getMeasuredWidth();
            // With the thumbs at the ends, the values come out at the extremes: radius 30 and
            // width 660 with a range of 0 to 100 give offsets 0 and 600, so the values are 0 and
            // 100.
            leftValue = positionToValue(useImages ? leftBitmapLeft + leftBitmap.getWidth() / 2 : leftCenterX);
            rightValue = positionToValue(useImages ? rightBitmapLeft + rightBitmap.getWidth() / 2 : rightCenterX);
        }
    }

    /**
     * Up, cancel and every other action that matches no case still go through the clamp, the range
     * rebuild, the value update and the redraw. Returning true for every event keeps the gesture's
     * later events coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) event.getX();
                lastTouchX = downX;
                // The thumb nearest the press jumps to it at once.
                activeThumb = resolveActiveThumb(downX);
                if (16 == activeThumb) {
                    if (useImages) {
                        // The left bitmap is centered on the press unless it would cross the left
                        // edge, in which case it sits at 0. The clamp after the switch then sets
                        // its right edge to the full bitmap width.
                        if (downX < leftBitmap.getWidth()/ 2) {
                            leftBitmapLeft = 0;
                        } else {
                            leftBitmapLeft = downX - leftBitmap.getWidth()/ 2;
                        }
                        if (downX < leftBitmap.getWidth()/ 2) {
                            leftBitmapRight = leftBitmap.getWidth()/ 2;
                        } else {
                            leftBitmapRight = downX + leftBitmap.getWidth()/ 2;
                        }

                        leftThumbDstRect.set(leftBitmapLeft, leftBitmapTop, leftBitmapRight, leftBitmapBottom);
                    } else {
                        // Circle centers stop at thumbRadius when the press is further left.
                        leftCenterX = downX < thumbRadius ? thumbRadius : downX;
                    }
                } else if (17 == activeThumb) {
                    if (useImages) {
                        // Example: width 660 with a 60 px bitmap and a press at 650, which is past
                        // 630, first gives edges 630 and 660. The clamp after the switch then
                        // pulls the left edge back to 600.
                        if (downX > getMeasuredWidth() - rightBitmap.getWidth() / 2) {
                            rightBitmapLeft = getMeasuredWidth();
                        } else {
                            rightBitmapLeft = downX;
                        }
                        rightBitmapLeft -= rightBitmap.getWidth() / 2;
                        if (downX > getMeasuredWidth() - rightBitmap.getWidth() / 2) {
                            rightBitmapRight = getMeasuredWidth();
                        } else {
                            rightBitmapRight = downX + rightBitmap.getWidth() / 2;
                        }
                        rightThumbDstRect.set(rightBitmapLeft, rightBitmapTop, rightBitmapRight, rightBitmapBottom);
                    } else {
                        // A press within thumbRadius of the right edge puts the center at its end
                        // position.
                        rightCenterX = downX > getMeasuredWidth() - thumbRadius ? getMeasuredWidth() - thumbRadius - shadowRadius : downX;
                    }

                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                touchX = (int) event.getX();
                // Moves branch on whether the two thumb centers coincide.
                if (!( useImages ? leftBitmapLeft + leftBitmap.getWidth()/ 2 == rightBitmapLeft + rightBitmap.getWidth() / 2 : leftCenterX == rightCenterX)) {
                    lastTouchX = touchX;
                    if (16 == activeThumb) {
                        if (useImages) {
                            // The left thumb cannot pass the right one: its left edge is capped at
                            // the right thumb's left edge, and once they meet it copies the right
                            // thumb's right edge.
                            leftBitmapLeft = Math.min(rightBitmapLeft, touchX<leftBitmap.getWidth()/ 2?0:touchX-leftBitmap.getWidth()/ 2);
                            leftBitmapRight = leftBitmapLeft - rightBitmapLeft >= 0 ? rightBitmapRight : (touchX<leftBitmap.getWidth()/ 2?leftBitmap.getWidth():touchX+leftBitmap.getWidth()/ 2);
                        } else {
                            // Capped at the right center, so once the centers meet, later moves
                            // take the coincident branch.
                            leftCenterX = Math.min(rightCenterX, touchX < thumbRadius ? thumbRadius : touchX);
                        }

                    } else if (17 == activeThumb) {
                        if (useImages) {
                            // Mirror of the left case: the right thumb's left edge cannot drop
                            // below the left thumb's left edge.
                            rightBitmapLeft = Math.max(leftBitmapLeft, touchX > getMeasuredWidth() -rightBitmap.getWidth()/2?(getMeasuredWidth() -rightBitmap.getWidth() ):touchX-rightBitmap.getWidth()/2);
                            rightBitmapRight = (leftBitmapLeft - rightBitmapLeft) >= 0 ? leftBitmapRight : (touchX > getMeasuredWidth() -rightBitmap.getWidth()/2?getMeasuredWidth() :touchX+rightBitmap.getWidth()/2);
                        } else {
                            rightCenterX = Math.max(leftCenterX, touchX > getMeasuredWidth() - thumbRadius ? getMeasuredWidth() - thumbRadius - shadowRadius : touchX);
                        }

                    }
                } else {
                    // Dragging right takes the right thumb, otherwise the left; lastTouchX is the
                    // previous move's or the press's x, so a zero change picks the left.
                    if (touchX - lastTouchX > 0) {
                        activeThumb = 17;
                        if (useImages) {
                            // No bound is applied here; the checks after the switch keep the thumb
                            // inside the view.
                            rightBitmapLeft = touchX - rightBitmap.getWidth() / 2;
                            rightBitmapRight = touchX + rightBitmap.getWidth() / 2;
                            rightThumbDstRect.set(rightBitmapLeft, rightBitmapTop, rightBitmapRight, rightBitmapBottom);
                        } else {
                            rightCenterX = touchX;
                        }
                        lastTouchX = touchX;
                    } else {
                        activeThumb = 16;
                        if (useImages) {
                            leftBitmapLeft = touchX - leftBitmap.getWidth()/ 2;
                            leftBitmapRight = touchX + leftBitmap.getWidth()/ 2;
                            leftThumbDstRect.set(leftBitmapLeft, leftBitmapTop, leftBitmapRight, leftBitmapBottom);
                        } else {
                            leftCenterX = touchX;
                        }
                        lastTouchX = touchX;
                    }
                }
                break;
            }
        }
        // Keeps both bitmaps between 0 and the width minus the bitmap width, whichever thumb
        // moved, and copies the edges into the rectangles last so that drawing matches them.
        if (useImages) {
            if (leftBitmapLeft <= 0) {
                leftBitmapLeft = 0;
                leftBitmapRight = leftBitmap.getWidth();
            }
            if (rightBitmapLeft > getMeasuredWidth() - rightBitmap.getWidth() ) {
                rightBitmapLeft = getMeasuredWidth() - rightBitmap.getWidth() ;
                rightBitmapRight = getMeasuredWidth() ;
            }

            if (leftBitmapLeft > getMeasuredWidth() - leftBitmap.getWidth()) {
                leftBitmapLeft = getMeasuredWidth() - leftBitmap.getWidth();
                leftBitmapRight = getMeasuredWidth();
            }
            if (rightBitmapLeft <= 0) {
                rightBitmapLeft = 0;
                rightBitmapRight = rightBitmap.getWidth();
            }
            leftThumbDstRect.set(leftBitmapLeft, leftBitmapTop, leftBitmapRight, leftBitmapBottom);
            rightThumbDstRect.set(rightBitmapLeft, rightBitmapTop, rightBitmapRight, rightBitmapBottom);
        } else {
            // Centers are held within thumbRadius of each side; this right-hand bound does not
            // subtract shadowRadius.
            if (leftCenterX < thumbRadius) {
                leftCenterX = thumbRadius;
            }
            if (rightCenterX < thumbRadius) {
                rightCenterX = thumbRadius;
            }
            if (leftCenterX > getMeasuredWidth() - thumbRadius) {
                leftCenterX = getMeasuredWidth() - thumbRadius;
            }
            if (rightCenterX > getMeasuredWidth() - thumbRadius) {
                rightCenterX = getMeasuredWidth() - thumbRadius;
            }
        }
        updateRangeRect();
        if (useImages) {
            leftValue = positionToValue(leftBitmapLeft + leftBitmap.getWidth() / 2);
            rightValue = positionToValue(rightBitmapLeft + rightBitmap.getWidth() / 2);
        } else {
            leftValue = positionToValue(leftCenterX);
            rightValue = positionToValue(rightCenterX);
        }

        // Schedules onDraw with the new rectangles and positions.
        invalidate();

        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        invalidate();
    }
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {}

}
