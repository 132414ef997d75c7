package com.qy.viso.main.fragment;

import app.ui.common.LazyLoadFragment;

/**
 * Subclasses must supply reloadFromTop. onPreload does nothing unless overridden.
 */
public abstract class AbstractPageFragment extends LazyLoadFragment {
    public abstract void reloadFromTop();

    public void onPreload() {
    }
}
