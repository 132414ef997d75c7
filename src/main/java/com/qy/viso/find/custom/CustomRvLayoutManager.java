/*
 * Lays out a centered card stack: each pass scraps all attached views, then adds only the trailing
 * items in position order, so the highest position is added last and drawn on top. Each card is
 * centered in the RecyclerView, and cards below the top one are shrunk and shifted down by their
 * depth.
 */
package com.qy.viso.find.custom;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.swipe.CardStackConfig;

public class CustomRvLayoutManager extends RecyclerView.LayoutManager {

	private Context context;

	public CustomRvLayoutManager(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		detachAndScrapAttachedViews(recycler);
		int itemCount = getItemCount();
		// Below four items every item is shown; from four on, CardStackConfig.visibleCount decides
		// how many trailing items appear.
		int visibleCount = itemCount < 4 ? itemCount : CardStackConfig.visibleCount;
		for (int position = itemCount -visibleCount ; position < itemCount ; position++) {
			View view = recycler.getViewForPosition(position);
			if (null != view) {
				addView(view);
				measureChildWithMargins(view,0,0);
				int width = getDecoratedMeasuredWidth(view);
				int height = getDecoratedMeasuredHeight(view);
				int left = (getWidth() - width) / 2;
				int top = (getHeight() - height) / 2;

				 layoutDecoratedWithMargins(view,left,top,width + left,height + top);

				//缩放及平移
				int level = itemCount - position - 1;
				if (level > 0) {
					if (level >= CardStackConfig.visibleCount - 1) {
						level = itemCount - position - 2;
					}
					float scale = 1 - CardStackConfig.scaleStep * level;
					view.setScaleX(scale);
					view.setScaleY(scale);

					view.setTranslationY(CardStackConfig.translationStep * level);
				}

			}
		}
	}
}
