package ui.pager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A {@link PagerAdapter} which wraps another {@link PagerAdapter} to support
 * "infinite" swiping.<br>
 * It acts like a wrapper and delegates all calls to the wrapped adapter; but
 * wraps around the wrapped adapter at the two ends.
 *
 */
public class InfinitePagerAdapter extends PagerAdapter {
	private PagerAdapter wrappedAdapter;
	private SparseArray childViews = new SparseArray();

	public InfinitePagerAdapter(PagerAdapter wrappedAdapter) {
		this.wrappedAdapter = wrappedAdapter;
	}

	public PagerAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	/**
	 * 包装的原始数据总数
	 */
	public int getRealCount() {
		return wrappedAdapter.getCount();
	}

	/**
	 * 将真实位置转换为分页位置
	 */
	public int toPagerPosition(int realPosition) {
		// Real item 0 sits at pager position 1, because position 0 holds a copy of the last item.
		return realPosition + 1;
	}

	/**
	 * 将分页位置转换为真实位置
	 */
	public int toRealPosition(int pagerPosition) {
		int realCount = getRealCount();
		if (realCount == 0)
			return 0;
		// With realCount 3, pager 0 gives (-1) % 3 = -1, so the result is 2. Pager 4 gives 3 % 3 =
		// 0, so the last pager position wraps to the first item. An empty wrapped adapter always
		// maps to 0.
		int realPosition = (pagerPosition - 1) % realCount;
		if (realPosition < 0)
			realPosition += realCount;
		return realPosition;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getCount() {
		// Adds one extra page at each end. For example, 3 real items give 5 pager positions.
		return wrappedAdapter.getCount() + 2;
	}

	@Override
	public int getItemPosition(Object object) {
		// getCount() is at least 2 here, so every page is reported as changed and gets rebuilt on
		// notifyDataSetChanged().
		if (getCount() > 0) {
			return PagerAdapter.POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int realPosition = toRealPosition(position);
		// the page is created and populated by the wrapped adapter
		Object o = wrappedAdapter.instantiateItem(container, realPosition);

		// cache the found view which is created for realPosition
		int childCount = container.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = container.getChildAt(i);
			if (isViewFromObject(childView, o)) {
				// The cache is keyed by real position, so the copies at both ends overwrite the
				// entry for their real item.
				childViews.put(realPosition, childView);
				break;
			}
		}

		return o;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return wrappedAdapter.isViewFromObject(view, o);
	}
}
