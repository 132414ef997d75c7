package com.qy.viso.main.fragment;

import app.ui.common.LazyLoadFragment;

/**
 * Subclasses must supply loadData2. onPreload does nothing unless overridden.
 */
public abstract class AbstractPageFragment extends LazyLoadFragment {
    public abstract void loadData2();

    public void onPreload() {
    }
}
