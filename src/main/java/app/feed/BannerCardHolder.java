/*
 * Card holder that inflates a banner layout and keeps a reference to its BannerView.
 */
package app.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qy.viso.R;
import com.qy.viso.base.view.banner.BannerView;

public class BannerCardHolder extends BaseCardHolder {
    BannerView banner;

    public BannerCardHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        throw null;
    }

    @Override
    protected View createView(ViewGroup parent) {
        View v = inflater.inflate(R.layout.fragment_find_item_banner, parent, false);
        // The view is looked up on the freshly inflated view rather than through findView, because
        // itemView is assigned only after createView returns.
        banner = v.findViewById(R.id.fragment_find_item_banner);
        return v;
    }

    @Override
    protected void onAttached() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onBound() {

    }
}
