package app.ui.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int spacing;

    private boolean includeEdge;

    /**
     * Set by the dp constructors: spacing values are in dp, converted with the list's density.
     */
    private boolean dpSpacing;

    private int edgeSpacing;

    private int verticalSpacing;

    private int horizontalSpacing;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * Gaps of spacingDp between rows and between columns, none at the outer edges.
     */
    public GridSpacingDecoration(int spanCount, int spacingDp) {
        this(spanCount, 0, spacingDp, spacingDp);
    }

    /**
     * All values in dp: edgeDp at the left and right of the grid, verticalDp between rows and
     * horizontalDp between columns.
     */
    public GridSpacingDecoration(int spanCount, int edgeDp, int verticalDp, int horizontalDp) {
        this.spanCount = spanCount;
        this.dpSpacing = true;
        this.edgeSpacing = edgeDp;
        this.verticalSpacing = verticalDp;
        this.horizontalSpacing = horizontalDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (dpSpacing) {
            float density = parent.getResources().getDisplayMetrics().density;
            int edge = Math.round(edgeSpacing * density);
            int gap = Math.round(horizontalSpacing * density);
            // Each cell gives up the same width: (2 * edge + (spanCount - 1) * gap) / spanCount.
            // Left offsets then step by that width minus the gap, so every column gap is gap.
            int share = (2 * edge + (spanCount - 1) * gap) / spanCount;
            outRect.left = edge + column * (gap - share);
            outRect.right = share - outRect.left;
            if (position >= spanCount) {
                outRect.top = Math.round(verticalSpacing * density);
            }
            return;
        }
        if (includeEdge) {
            // With 3 columns and spacing 30, left/right are 30/10, 20/20, 10/30, so neighbouring
            // sides add to 30, matching both edges.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Same example without edges gives 0/20, 10/10, 20/0: inner gaps stay 30 and outer
            // edges get 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
