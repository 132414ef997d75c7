/*
 * Grid card holder that shows a DescribeCardData item as a title, a subtext and an icon. initViews
 * looks up the views once, and bindData fills them for each item. bindData loads the selected or
 * unselected image URL into the icon, using the icon resource as the placeholder, and mirrors the
 * selection in the icon's selected state.
 */
package app.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.base.card.data.DescribeCardData;

import app.AppContext;
import app.util.AppUtils;

public class GridCardHolder extends BaseCardHolder {
    TextView title, subtext;
    ImageView icon;
    ActionListener listener;

    public GridCardHolder(Context context, ActionListener l) {
        super(context);
        this.listener = l;
    }

    @Override
    protected void bindData() {
        // Appending an empty string turns the value into text whatever its type, so setText always
        // gets a CharSequence and never treats a number as a resource id.
        title.setText(((DescribeCardData) data).getPrimaryValue() + "");
        subtext.setText(((DescribeCardData) data).getSecondaryValue() + "");
        // Sets the local icon first; the load below gets the same resource as its placeholder.
        icon.setImageResource(((DescribeCardData) data).getIconRes());
        if (((DescribeCardData) data).isSelected()) {
            AppUtils.loadPlaceholderImage(AppContext.get(), ((DescribeCardData) data).getSelectedUrl(), ((DescribeCardData) data).getIconRes(), icon);
            icon.setSelected(true);
        } else {
            AppUtils.loadPlaceholderImage(AppContext.get(), ((DescribeCardData) data).getUnselectedUrl(), ((DescribeCardData) data).getIconRes(), icon);
            icon.setSelected(false);
        }

    }

    @Override
    protected View createView(ViewGroup parent) {
        return inflater.inflate(R.layout.card_grid_item, parent, false);
    }

    @Override
    protected void onAttached() {

    }

    @Override
    protected void initViews() {
        title = (TextView) findView(R.id.tv_title);
        icon = (ImageView) findView(R.id.iv_icon);
        subtext = (TextView) findView(R.id.tv_subtext);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    protected void onBound() {

    }
}
