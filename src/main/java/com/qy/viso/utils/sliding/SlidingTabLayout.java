/*
 * Builds a horizontally scrolling strip of TextView titles inside one LinearLayout and keeps it in
 * step with a ViewPager. setViewPager must be called first: it creates the titles and registers a
 * page listener. That listener writes the page position and scroll fraction into currentTab and
 * currentOffset. scrollToCurrentTab and onDraw both read those fields to place the strip and the
 * sliding indicator. Title taps drive the pager, so selection reports come from the pager's
 * onPageSelected.
 */
package com.qy.viso.utils.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable row of tab titles bound to a ViewPager, with a line under the current title. A
 * page change (by tapping a title or by swiping) reports onTabSelect; tapping the current title
 * reports onTabReselect. The current title is kept in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The indicator is 16 dp wide and 3 dp high, fixed in pixels at construction.
     */
    private final float indicatorWidth;
    private final float indicatorHeight;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabSelectListener listener;
    /**
     * This is the page at the left of the current drag, and currentOffset is the 0..1 fraction
     * moved toward the next page; only setViewPager and onPageScrolled write them.
     */
    private int currentTab;
    private float currentOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this, HorizontalScrollView would skip onDraw and the indicator would never
        // appear.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorWidth = 16 * density;
        indicatorHeight = 3 * density;
        indicatorPaint.setColor(Color.parseColor("#FF4D6A"));
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its content width, so it can be wider than this view and scroll;
        // setFillViewport stretches it when the titles are narrower.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * One title per page, in page order.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        // Detaches from the previously bound pager, so that pager stops moving the indicator after
        // a rebind.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        tabsContainer.removeAllViews();
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setPadding(padding, 0, padding, 0);
            // Reads this.viewPager at tap time, so the handler acts on the latest bound pager.
            // Tapping another page's title only changes the page; onTabSelect then arrives through
            // onPageSelected.
            title.setOnClickListener(v -> {
                if (this.viewPager.getCurrentItem() == position) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                } else {
                    this.viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(title, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Places the indicator under the pager's current page before any scroll event arrives.
        currentTab = viewPager.getCurrentItem();
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentTab = position;
                currentOffset = positionOffset;
                // The indicator is drawn by this view, not by the titles, so it needs its own
                // invalidate on every scroll step.
                scrollToCurrentTab();
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        invalidate();
    }

    /**
     * The title view of a tab, or null if there is no such tab.
     */
    public TextView getTitleView(int tab) {
        // getChildAt yields null for an index outside the children, which gives the null result.
        View child = tabsContainer.getChildAt(tab);
        return child instanceof TextView ? (TextView) child : null;
    }

    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // Centres the tab, shifted by the drag fraction: a tab at left 300 and width 100 with
        // offset 0.5 in a 400-wide view gives 300 + 50 - 150 = 200. Math.max keeps tabs near the
        // start from producing a negative scroll.
        int offset = (int) (currentOffset * tab.getWidth());
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // While dragging, the centre moves between the two tab centres; for centres 50 and 150 at
        // offset 0.25, it sits at 75.
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentOffset > 0) {
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            center += (nextCenter - center) * currentOffset;
        }
        // The indicator's bottom edge rests on the bottom padding line.
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(center - indicatorWidth / 2, bottom - indicatorHeight,
                center + indicatorWidth / 2, bottom, indicatorPaint);
    }
}
