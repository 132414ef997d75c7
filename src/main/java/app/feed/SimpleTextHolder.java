/*
 * Card holder that shows the SweetDataResponse.SimpleText inside a SimpleTextCardData as a title
 * line and a content line.
 */
package app.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.bean.SweetDataResponse;
import com.qy.viso.R;
import com.qy.viso.base.card.data.SimpleTextCardData;

public class SimpleTextHolder extends BaseCardHolder{
    TextView title;
    TextView subTitle;

    public SimpleTextHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        // Appending an empty string turns a null title or content into the text "null".
        title.setText(((SweetDataResponse.SimpleText) ((SimpleTextCardData) data).getData()).getTitle()+"");
        subTitle.setText(((SweetDataResponse.SimpleText) ((SimpleTextCardData) data).getData()).getContent()+"");
    }

    @Override
    protected View createView(ViewGroup parent) {
        // The views are found on the inflated view here, because itemView is not yet assigned
        // inside createView; this leaves initViews empty.
        View v = inflater.inflate(R.layout.card_simple_text, parent, false);
        title = v.findViewById(R.id.title);
        subTitle = v.findViewById(R.id.sub_title);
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
