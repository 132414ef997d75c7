/*
 * Draws one dot beneath the selected tab of a navigator. Tab positions arrive through
 * onPositionDataProvide. onPageSelected moves centerX to the middle of that tab and requests a
 * redraw, and onDraw paints the dot near the view's bottom edge. The defaults are a white dot with
 * a 3dp radius, sitting 3dp above the bottom.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

import app.graphics.DimenUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class DotPagerIndicator extends View implements IPagerIndicator {
    private int dotColor;
    private float radius;
    private float centerX;
    private float yOffset;
    /**
     * One paint is reused for every draw, and its color is refreshed from dotColor each time.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List positionDataList;

    public DotPagerIndicator(Context context) {
        super(context);
        radius = DimenUtils.dpToPx(context, 3.0);
        yOffset = DimenUtils.dpToPx(context, 3.0);
        dotColor = Color.WHITE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Ignored until onPositionDataProvide supplies positions, and position must be within the list.
     * onPageScrolled is empty, so the dot jumps instead of sliding.
     */
    @Override
    public void onPageSelected(int position) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        PositionData current = (PositionData) positionDataList.get(position);
        // Example: mLeft 100 and width() 60 give centerX 130.
        centerX = current.mLeft + (current.width() / 2);
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPositionDataProvide(List list) {
        positionDataList = list;
    }

    public int getDotColor() {
        return dotColor;
    }

    public float getRadius() {
        return radius;
    }

    public float getYOffset() {
        return yOffset;
    }

    /**
     * Each setter invalidates the view so the change shows on the next draw.
     */
    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(dotColor);
        // The dot's lowest point sits yOffset above the bottom edge: height 40, yOffset 3 and
        // radius 3 put the center at 34, so the dot spans 31..37.
        canvas.drawCircle(centerX, (getHeight() - yOffset) - radius, radius, paint);
    }
}
