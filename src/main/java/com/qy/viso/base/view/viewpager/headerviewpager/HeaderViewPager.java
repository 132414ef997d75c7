/*
 * Handles the whole header collapse in dispatchTouchEvent. Each gesture is classified once as
 * vertical or not, and shouldMoveHeader then decides per move whether the header or the page gets
 * it. While the header moves, the page is sent a CANCEL and later a synthetic DOWN so it can
 * resume. onMeasure derives maxY from the header, and scrollTo clamps every scroll (drags, flings
 * and layout) to 0..maxY, while a Scroller drives flings through computeScroll.
 */
package com.qy.viso.base.view.viewpager.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the page below it
 * scrolls. Dragging up first collapses the header; dragging down brings it back once the current
 * page's list is at its top.
 */
public class HeaderViewPager extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final HeaderScrollHelper scrollHelper = new HeaderScrollHelper();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;

    /**
     * Collapse range in pixels: the header's height plus its vertical margins, recomputed on every
     * measure.
     */
    private int maxY;
    private float downX;
    private float downY;
    private float lastY;
    private boolean verticalDrag;
    /**
     * Set once per gesture, when movement first passes the touch slop. Until then verticalDrag
     * stays false, so no move reaches the header.
     */
    private boolean decided;
    private boolean headerDragging;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * isTop consults this container on each downward header move. With no container set, isTop
     * reports true and the header always comes back down.
     */
    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        scrollHelper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null && header.getVisibility() != GONE) {
            // An UNSPECIFIED height lets the header take its full content height, whatever space
            // the parent offers.
            measureChildWithMargins(header, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            LayoutParams lp = (LayoutParams) header.getLayoutParams();
            // Example: a 300 px header with 10 px top and bottom margins gives maxY 320, and a
            // 1000 px parent spec then measures this layout at exactly 1320 px.
            maxY = header.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        } else {
            maxY = 0;
        }
        // The pages below get the whole height, so they fill the screen once the header is gone.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-clamps when a smaller header has lowered maxY below the current scroll. For example,
        // a scroll of 320 with maxY now 200 moves to 200.
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastY = y;
                decided = false;
                verticalDrag = false;
                headerDragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!decided) {
                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);
                    // Example with a slop of 16: dx 5 and dy 20 decide a vertical drag. Later
                    // moves keep this choice until the next DOWN.
                    if (dx > touchSlop || dy > touchSlop) {
                        decided = true;
                        verticalDrag = dy > dx;
                    }
                }
                // Positive when the finger moves up. It is measured against the previous event, so
                // each move scrolls by its own step.
                float delta = lastY - y;
                lastY = y;
                if (verticalDrag && shouldMoveHeader(delta)) {
                    scrollBy(0, Math.round(delta));
                    if (!headerDragging) {
                        headerDragging = true;
                        // The page stops following this gesture while the header moves.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // The move is consumed without calling super, so the page never sees it.
                    return true;
                }
                if (headerDragging) {
                    // The header reached an end: hand the rest of the gesture back to the page.
                    headerDragging = false;
                    // A DOWN at the current point starts a fresh gesture in the page, so the
                    // remaining moves scroll its list from here.
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (headerDragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    // Pixels per second after computeCurrentVelocity(1000). The value is negated
                    // because an upward swipe has negative velocity but raises scrollY.
                    int velocityY = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minimumVelocity) {
                        // The fling stays within the header's range and does not carry on into the
                        // page's list.
                        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxY);
                        postInvalidateOnAnimation();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                if (headerDragging) {
                    headerDragging = false;
                    // The page was already cancelled, so this UP is withheld from it.
                    return true;
                }
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        // Always returns true, so this view keeps receiving the whole gesture even when no child
        // takes the DOWN.
        return true;
    }

    /**
     * Up moves (delta > 0) go to the header until it is gone; down moves go to it only when the
     * page's list is at its top.
     */
    private boolean shouldMoveHeader(float delta) {
        int y = getScrollY();
        if (delta > 0) {
            return y < maxY;
        }
        if (delta < 0) {
            return y > 0 && scrollHelper.isTop();
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Called during drawing. Each step posts another frame until the Scroller reports the
        // fling is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // With maxY 320, y -5 becomes 0 and y 400 becomes 320. With no header, every scroll ends
        // at 0.
        int target = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, target);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // t is the new scrollY, so t / maxY gives the collapsed fraction; for example, 160 of
            // 320 is half.
            onScrollListener.onScroll(t, maxY);
        }
    }

    /**
     * The container type that page fragments implement: they name their scrolling view through
     * getScrollableView.
     */
    public interface ScrollableContainer extends HeaderScrollHelper.ScrollableContainer {
        View getScrollableView();

        @Override
        default View getCurrentScrollableView() {
            return getScrollableView();
        }
    }
}
