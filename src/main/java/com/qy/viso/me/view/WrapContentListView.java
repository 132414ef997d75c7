/*
 * ListView that grows to show every row instead of scrolling. When an adapter is set, it measures
 * the first row and estimates the full height as the row count times that row's height plus a
 * line_height divider. onMeasure then forces that exact height, so the estimate is only right when
 * all rows match the first row's height.
 */
package com.qy.viso.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qy.viso.R;

/**
 *desc   : 自定长的ListView
 */
public class WrapContentListView extends ListView {

    private int realHeight;
    private int itemHeight;
    private Context context;

    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public WrapContentListView(Context context) {
        super(context);
        this.context = context;

        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // Both heights reset to zero when the adapter is null or empty, so onMeasure then lays the
        // list out with zero height.
        if (adapter == null || adapter.getCount() == 0) {
            itemHeight = 0;
            realHeight = 0;
            return;
        }
        // Only the first row is built and measured, using unspecified sizes. For example, 4 rows
        // of 50 px with a 1 px line_height give 4*50 + 1*4 = 204 px.
        View view = adapter.getView(0, null, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        itemHeight = view.getMeasuredHeight();
        int count = adapter.getCount();
        realHeight = (itemHeight * count) + (getResources().getDimensionPixelSize(R.dimen.line_height) * count);

        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                realHeight + itemHeight);
    }

    /**
     * Returns 0 until a non-empty adapter has been set. The value is not updated when the
     * adapter's data changes later.
     */
    public int getRealHeight() {
        return realHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height constraint and uses realHeight exactly, so a later data
        // change shows the wrong number of rows until setAdapter is called again.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(realHeight, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }
}
