package com.qy.viso.main.fragment;

import com.qy.viso.base.view.viewpager.headerviewpager.HeaderViewPager2;

/**
 * A page fragment that also serves as the scrollable container for HeaderViewPager2.
 */
public abstract class HeaderScrollFragment extends AbstractPageFragment implements HeaderViewPager2.ScrollableContainer {
}
