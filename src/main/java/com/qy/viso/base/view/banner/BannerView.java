/*
 * FrameLayout holding a ViewPager and a PagePoint dot row over its bottom centre. The pager's
 * adapter reads the shared dataList and builds each page through the factory, and page changes
 * update the selected dot. Auto-turning runs only after start(): schedule posts turnPage, which
 * advances one page with wraparound and reposts itself while there are at least two items. Touch
 * down, detaching and every reschedule remove the pending post first, so only one chain runs at a
 * time. The factory must be set before setDataList, because the adapter reports no pages without
 * one and setting the factory does not refresh it.
 */
package com.qy.viso.base.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qy.viso.base.view.PagePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged banner: one page per data item, built by the factory (which also sets any click
 * handling on the page). After start() it turns to the next page every few seconds, wrapping
 * round, and pauses while touched or off screen. Dots under the pages show the current one.
 */
public class BannerView extends FrameLayout {

    /**
     * The returned page must not already have a parent, since the adapter adds it to the pager
     * itself.
     */
    public interface ViewFactory<T> {
        View create(T item, int position, ViewGroup container);
    }

    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private static final long INTERVAL_MS = 3000;

    private final ViewPager viewPager;
    private final PagePoint pagePoint;
    private final List<Object> dataList = new ArrayList<>();
    /**
     * With none set the adapter reports zero pages.
     */
    private ViewFactory factory;
    /**
     * Set by start() and never cleared, so auto-turning resumes on each reattach or data change.
     */
    private boolean started;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = dataList.size();
            if (count > 1) {
                // Wraps to the first page: with 3 items the page after index 2 is 0, scrolled
                // smoothly.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                // Reposts itself; with fewer than two items the chain simply stops.
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // ViewPager saves and restores its current page through its view id, so a generated id is
        // given.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pagePoint = new PagePoint(context);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 6dp gap between the dots and the bottom edge.
        pointParams.bottomMargin = Math.round(6 * getResources().getDisplayMetrics().density);
        addView(pagePoint, pointParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with both automatic turns and user swipes.
                pagePoint.setPointSelected(position);
            }
        });
        viewPager.setAdapter(new BannerAdapter());
    }

    /**
     * Same field as setViewFactory; whichever is called last wins.
     */
    public void setBannerFactory(ViewFactory factory) {
        this.factory = factory;
    }

    public void setViewFactory(ViewFactory factory) {
        this.factory = factory;
    }

    /**
     * Size of the pages in pixels.
     */
    public void setViewPagerLayoutParams(int width, int height) {
        // These are the FrameLayout params added in the constructor, so they are never null here.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.width = width;
        params.height = height;
        viewPager.setLayoutParams(params);
    }

    public void setDataList(List dataList) {
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        // Together with POSITION_NONE in the adapter, this rebuilds every page from the new list.
        viewPager.getAdapter().notifyDataSetChanged();
        pagePoint.setPointCount(this.dataList.size());
        pagePoint.setPointSelected(viewPager.getCurrentItem());
        // A new list restarts the full wait before the next turn.
        schedule();
    }

    /**
     * Starts turning pages; calling it again restarts the wait.
     */
    public void start() {
        started = true;
        schedule();
    }

    private void schedule() {
        // Cancels any pending turn so repeated calls never start a second chain.
        removeCallbacks(turnPage);
        if (started && dataList.size() > 1) {
            postDelayed(turnPage, INTERVAL_MS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Seen here before children handle it, so a drag on the pager pauses turning even though
        // the pager consumes the event.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turnPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // On release the full interval starts again rather than resuming part-way.
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts turning after a detach, provided start() was called.
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so no page turns are posted while off screen.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Depends on factory as well as data, since instantiateItem needs a factory to build
            // pages.
            return factory == null ? 0 : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, because instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = factory.create(dataList.get(position), position, container);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as gone on each notifyDataSetChanged, so none is reused
            // with stale content.
            return POSITION_NONE;
        }
    }
}
