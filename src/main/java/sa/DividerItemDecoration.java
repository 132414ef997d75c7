package sa;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One-pixel divider below each row, inset by left and right padding (pixels).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int paddingLeft;
    private final int paddingRight;

    public DividerItemDecoration(Drawable divider, int paddingLeft, int paddingRight) {
        this.divider = divider;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    private int dividerHeight() {
        int h = divider.getIntrinsicHeight();
        return h > 0 ? h : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom() + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + dividerHeight());
            divider.draw(c);
        }
    }
}
