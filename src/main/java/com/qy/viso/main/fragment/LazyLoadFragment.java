/*
 * Defers a one-time onLazyLoad until the fragment both has a view and is visible to the user, and
 * reports visibility changes through onVisibilityChanged. needsInitLoad and loaded are reset in
 * onCreate and onDestroy, while cachedView is cleared in onDestroyView. The view and the
 * visibility hint can arrive in either order, and whichever comes second triggers the load.
 */
package com.qy.viso.main.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public class LazyLoadFragment extends Fragment {

    /**
     * True until onLazyLoad has run once for this fragment instance; reset in onCreate and
     * onDestroy.
     */
    private boolean needsInitLoad;
    /**
     * Set when visible is reported, so that a hide is reported only once after each show.
     */
    private boolean loaded;
    /**
     * Always true after resetState, so onViewCreated passes cachedView to super.
     */
    private boolean useCachedView;
    private View cachedView;

    private void resetState() {
        needsInitLoad = true;
        loaded = false;
        cachedView = null;
        useCachedView = true;
    }

    protected void onLazyLoad() {
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cachedView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view is cached until onDestroyView clears it. A later view does not trigger loading here.
        if (cachedView == null) {
            cachedView = view;
            if (getUserVisibleHint()) {
                // When the view is recreated after onDestroyView, needsInitLoad is already false,
                // so only onVisibilityChanged(true) fires here.
                if (needsInitLoad) {
                    onLazyLoad();
                    needsInitLoad = false;
                }
                // onLazyLoad always runs before the first onVisibilityChanged(true).
                onVisibilityChanged(true);
                loaded = true;
            }
        }
        super.onViewCreated(useCachedView ? cachedView : view, savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (cachedView == null) {
            // Before a view exists nothing is loaded or reported; onViewCreated checks the hint
            // itself later.
            return;
        }
        if (needsInitLoad && isVisibleToUser) {
            onLazyLoad();
            needsInitLoad = false;
        }

        // Each true hint reports visible again, even if it was already reported. Trace: hint true
        // gives onLazyLoad, then visible, and sets loaded; hint false reports hidden; a second
        // false does nothing.
        if (isVisibleToUser) {
            onVisibilityChanged(true);
            loaded = true;
        } else {
            if (loaded) {
                loaded = false;
                onVisibilityChanged(false);
            }
        }
    }
}
