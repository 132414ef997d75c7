/*
 * Forwards page creation, destruction and view matching to another PagerAdapter. getCount reports
 * 0 when that adapter is null.
 */
package ui.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class PagerAdapterWrapper extends PagerAdapter {
	private PagerAdapter wrappedAdapter;

	public PagerAdapterWrapper(PagerAdapter wrapped){
		this.wrappedAdapter = wrapped;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		wrappedAdapter.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return wrappedAdapter == null?0:wrappedAdapter.getCount();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE while there are pages makes ViewPager recreate every page on
		// notifyDataSetChanged instead of reusing it.
		if (getCount() > 0) {
			return PagerAdapter.POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return wrappedAdapter.instantiateItem(container, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return wrappedAdapter.isViewFromObject(view, object);
	}
}
