/*
 * Card holder that shows one line of CenterTextCardData text in a fixed color and opens
 * EditUserActivity when the text is tapped.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.base.card.data.CenterTextCardData;
import com.qy.viso.me.activity.EditUserActivity;

public class SingleLineHolder extends BaseCardHolder {
    TextView title;

    public SingleLineHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        // Each bind replaces the previous listener; the listener uses no item data, so every card
        // of this type opens the same screen.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditUserActivity.class);
                context.startActivity(intent);
            }
        });
        title.setText(((CenterTextCardData.TextContent) ((CenterTextCardData) data).getData()).getText()+"");
    }

    @Override
    protected View createView(ViewGroup parent) {
        View v = inflater.inflate(R.layout.card_single_line_text, parent, false);
        title = v.findViewById(R.id.title);
        // The color is set once at inflation, so bindData does not repeat it for reused views.
        title.setTextColor(Color.parseColor("#ffff4982"));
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
