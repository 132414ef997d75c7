/*
 * Shows one recommendation item in a RecommendCardView by unwrapping it from PlaceholderCardData
 * on each bind. The view is looked up in initViews(), so getView() must run before bind(), or
 * bindData() reaches a null card.
 */
package app.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qy.viso.R;
import com.qy.viso.base.card.data.PlaceholderCardData;
import com.qy.viso.common.bean.http.dynamic.DynamicRecommendResponse;
import com.qy.viso.msg.view.RecommendCardView;

public class RecommendCardHolder extends BaseCardHolder {
    RecommendCardView card;

    public RecommendCardHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        // Null data leaves the card showing its previous content. The payload must be a
        // DynamicRecommendItem wrapped in PlaceholderCardData, or the casts throw.
        if (data != null) {
            card.setMsgCardData((DynamicRecommendResponse.DynamicRecommendItem) ((PlaceholderCardData) data).getData());
        }
    }

    @Override
    protected View createView(ViewGroup parent) {
        return inflater.inflate(R.layout.card_layout_recommend, parent, false);
    }

    @Override
    protected void onAttached() {

    }

    @Override
    protected void initViews() {
        // Runs after createView() has set itemView, so findView() returns the inflated child; the
        // cast throws if that id holds another view type.
        card = (RecommendCardView) findView(R.id.recommen);
    }

    @Override
    protected void onBound() {

    }
}
