package com.qy.viso.base.view.viewpager.headerviewpager;

import androidx.fragment.app.Fragment;

/**
 * A page under a HeaderViewPager; it names the view that scrolls under the header.
 */
public abstract class HeaderScrollFragment extends Fragment implements HeaderViewPager.ScrollableContainer {
}
