package com.qy.viso.main.fragment;

import ui.BaseFragment;

/**
 * Subclasses must supply loadData2. onPreload does nothing unless overridden.
 */
public abstract class AbstractPageFragment extends BaseFragment {
    public abstract void loadData2();

    public void onPreload() {
    }
}
