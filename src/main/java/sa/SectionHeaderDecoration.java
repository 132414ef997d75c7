package sa;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Draws a section header (the item's index text on a coloured band) above the first item of
 * each section, and keeps the current section's header pinned at the top. Works with lists of
 * AreaCodeItem.
 */
public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {

    private final int headerHeight;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textLeft;

    /**
     * Sizes in pixels; the text starts one text size in from the left edge.
     */
    public SectionHeaderDecoration(int headerHeight, int backgroundColor, int textSize, int textColor) {
        this.headerHeight = headerHeight;
        this.textLeft = textSize;
        backgroundPaint.setColor(backgroundColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    private static AreaCodeItem itemAt(RecyclerView parent, int position) {
        if (!(parent.getAdapter() instanceof AreaCodeAdapter) || position == RecyclerView.NO_POSITION) {
            return null;
        }
        List items = ((AreaCodeAdapter) parent.getAdapter()).getItems();
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return (AreaCodeItem) items.get(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        AreaCodeItem item = itemAt(parent, parent.getChildAdapterPosition(view));
        if (item != null && item.isSectionStart()) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            AreaCodeItem item = itemAt(parent, parent.getChildAdapterPosition(child));
            if (item != null && item.isSectionStart()) {
                int bottom = child.getTop();
                drawHeader(c, left, right, bottom - headerHeight, item.getIndex());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        AreaCodeItem item = itemAt(parent, position);
        if (item == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // The next section's header pushes the pinned one up as it arrives.
        AreaCodeItem next = itemAt(parent, position + 1);
        if (next != null && next.isSectionStart() && !next.getIndex().equals(item.getIndex())
                && first.getBottom() < top + headerHeight) {
            top = first.getBottom() - headerHeight;
        }
        drawHeader(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, item.getIndex());
    }

    private void drawHeader(Canvas c, int left, int right, int top, String text) {
        c.drawRect(left, top, right, top + headerHeight, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = top + headerHeight / 2f - (fm.ascent + fm.descent) / 2;
        c.drawText(text == null ? "" : text, left + textLeft, baseline, textPaint);
    }
}
