/*
 * Base class for feed card holders. getView builds the item view once, through createView and then
 * initViews, and calls onAttached on every call. bind stores the item in data, then runs bindData
 * and onBound. Subclasses read their views and the shared data field in those hooks.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCardHolder {
    public interface ActionListener {
        void onAction(String action, Object data);
    }

    public Context context;
    public Object data;
    public View itemView;
    protected LayoutInflater inflater;
    protected int viewType;

    public BaseCardHolder(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract void bindData();

    public void bind(Object item) {
        this.data = item;
        bindData();
        onBound();
    }

    protected abstract View createView(ViewGroup parent);

    /**
     * Returns null until getView has set itemView, so call it only from initViews or later.
     */
    View findView(int id) {
        if (itemView == null) return null;
        return itemView.findViewById(id);
    }

    public View getView(ViewGroup parent) {
        if (itemView == null) {
            itemView = createView(parent);
            initViews();
        }
        onAttached();
        return itemView;
    }

    protected abstract void onAttached();

    protected abstract void initViews();

    protected abstract void onBound();

    public void release() {
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
