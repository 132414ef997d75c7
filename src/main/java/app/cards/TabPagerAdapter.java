/*
 * Feeds a fixed list of fragments to a ViewPager and takes each page title from a parallel list of
 * TabItemModel. Position i indexes both lists, so they must line up. The page count comes from the
 * fragment list alone, so tabTitles needs at least as many entries.
 */
package app.cards;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qy.viso.utils.protocols.TabItemModel;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<TabItemModel> tabTitles;

    public TabPagerAdapter(FragmentManager fragmentManager, List<TabItemModel> list, List<Fragment> list2) {
        super(fragmentManager);
        this.tabTitles = list;
        this.fragments = list2;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        return this.fragments.size();
    }

    @Override // androidx.fragment.app.FragmentPagerAdapter
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // Only defers to FragmentPagerAdapter, which keeps its usual behaviour for pages that
        // leave the window.
        super.destroyItem(viewGroup, i, obj);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public CharSequence getPageTitle(int i) {
        return this.tabTitles.get(i).getTabTitle();
    }
}
