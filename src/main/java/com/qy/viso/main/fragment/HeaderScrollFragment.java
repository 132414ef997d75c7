package com.qy.viso.main.fragment;

import com.qy.viso.base.view.viewpager.headerviewpager.HeaderViewPager;

/**
 * A page fragment that also serves as the scrollable container for HeaderViewPager.
 */
public abstract class HeaderScrollFragment extends AbstractPageFragment implements HeaderViewPager.ScrollableContainer {
}
