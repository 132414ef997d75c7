/*
 * Feeds a ViewPager with fragments and titles from two caller-supplied lists, read by position.
 * getCount uses only the fragment list, so the titles must share its order and have at least as
 * many entries.
 */
package com.qy.viso.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private List fragments;
    private List titles;

    public CharSequence getPageTitle(int position) {
        // The cast means every title entry must be a CharSequence.
        return (CharSequence) titles.get(position);
    }

    public int getCount() {
        return fragments.size();
    }

    public MainFragmentPagerAdapter(FragmentManager fragmentManager, List fragments, List titles) {
        super(fragmentManager);
        // Both lists are stored by reference, so later changes the caller makes to them show
        // through here.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }
}
