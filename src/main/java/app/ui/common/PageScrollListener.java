/*
 * Scroll listener for a snapping RecyclerView that forwards every scroll event to a callback. It
 * reports a page change when scrolling stops on a different snapped item.
 */
package app.ui.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PageScrollListener extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    /**
     * Starts at 0, so settling on the first item produces no onPageSelected call.
     */
    private int selectedPosition = 0;
    private PageScrollCallback listener;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface PageScrollCallback {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
        void onPageSelected(int position);
    }

    public PageScrollListener(SnapHelper snapHelper, PageScrollCallback listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // find current position
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int position = 0;
        // With no snap view, the position falls back to 0.
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView != null) {
            position = layoutManager.getPosition(snapView);
        }
        // Without a callback the selection is never updated, so getSelectedPosition keeps its last
        // value.
        if (listener != null) {
            listener.onScrollStateChanged(recyclerView, newState);
            // Only an idle state commits the page, so snaps during a fling are not reported; for
            // example, settling on item 3 after item 0 reports 3 once.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && selectedPosition != position) {
                selectedPosition = position;
                listener.onPageSelected(position);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (listener != null) {
            listener.onScrolled(recyclerView, dx, dy);
        }
    }
}
