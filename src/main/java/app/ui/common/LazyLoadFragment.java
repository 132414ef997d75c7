/*
 * Base for pages that load their data when they are shown. A visibility hint of true marks the
 * page visible and calls the subclass's loadData, and false marks it hidden. Activities launched
 * from the page get a slide-in transition.
 */
package app.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.location.PageTransition;

public abstract class LazyLoadFragment extends Fragment {

    protected boolean visible;

    protected boolean dataLoaded;

    public abstract void loadData();

    /**
     * Loads the page's data again; by default the same as loadData.
     */
    public void reloadData() {
        loadData();
    }

    /**
     * The page's root view; null until its view is created.
     */
    public View getContentView() {
        return getView();
    }

    protected void onHidden() {
        visible = false;
    }

    protected void onVisible() {
        visible = true;
        loadData();
    }

    /**
     * 当加载到这个视图时改变值
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every true hint calls loadData again, so guarding against repeat loads is left to the
        // subclass.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onHidden();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // A fragment not attached to an activity launches nothing, and the transition is applied
        // only after the activity has started the intent.
        if (!isAdded()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(intent);
            PageTransition.slideInFromRight(activity);
        }
    }
}
