/*
 * Card holder hosting a horizontal RecyclerView that snaps one page at a time, backed by a
 * CardAdapter over the holder's own items list, plus a check-more label.
 */
package app.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.qy.viso.R;

import app.cards.CardAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendListHolder extends BaseCardHolder {
    RecyclerView recyclerView;
    TextView checkMore;

    public RecommendListHolder(Context context) {
        super(context);
    }

    /**
     * Created at construction, so it exists before initViews hands it to the adapter.
     */
    List items = new ArrayList();
    CardAdapter adapter;

    @Override
    protected void bindData() {
        if (data != null) {
            throw null;
        }
    }

    @Override
    protected View createView(ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_find_item_recommend, parent, false);
    }

    @Override
    protected void onAttached() {

    }

    @Override
    protected void initViews() {
        checkMore = (TextView) findView(R.id.check_more);
        recyclerView = (RecyclerView) findView(R.id.fragment_find_item_recycleview);
        checkMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A horizontal linear layout plus PagerSnapHelper makes a fling settle with one item
        // snapped in place, like a pager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        // The adapter is created only here, because getView runs initViews only on its first call.
        adapter = new CardAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onBound() {

    }
}
