/*
 * Turns a list of BaseCardData into RecyclerView rows. Each item's CardType ordinal is used as its
 * view type, and onCreateViewHolder maps that ordinal back to a concrete BaseCardHolder, wrapped
 * in a CardViewHolder. Binding looks up the item by position and hands it to the card. Recycling
 * tells the card to release. In circular mode the item count becomes Integer.MAX_VALUE and every
 * position is reduced modulo the data size, so the list repeats.
 */
package app.cards;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.base.card.data.BaseCardData;

import java.util.Collection;
import java.util.List;

import app.feed.BannerCardHolder;
import app.feed.BaseCardHolder;
import app.feed.FeedCardHolder;
import app.feed.GridCardHolder;
import app.feed.LevelCardHolder;
import app.feed.RecommendCardHolder;
import app.feed.RecommendListHolder;
import app.feed.SecretFriendHolder;
import app.feed.SimpleTextHolder;
import app.feed.SingleLineHolder;

public class CardAdapter extends RecyclerView.Adapter {
    /**
     * Only the GRID and SECRETSPACEITEM holders receive this listener; it stays null when the
     * two-argument constructor is used.
     */
    BaseCardHolder.ActionListener listener;
    private Context context;
    private List<BaseCardData> data;
    /**
     * When true, getItemCount, getItemViewType and bindData wrap positions over the data; the data
     * must then be non-empty or the modulo divides by zero.
     */
    private boolean circular;

    public CardAdapter(Context context, List<BaseCardData> list, BaseCardHolder.ActionListener listener) {
        this.context = context;
        this.data = list;
        this.listener = listener;
    }

    public CardAdapter(Context context, List<BaseCardData> list) {
        this.context = context;
        this.data = list;
    }

    /**
     * Falls back to a full refresh only when the list now holds exactly i items. For example,
     * adding 5 items to an empty list leaves size 5, which equals 5.
     */
    private void compatibilityDataSizeChanged(int i) {
        List list = this.data;
        // A null list counts as size 0.
        int size = list == null ? 0 : list.size();
        if (size == i) {
            notifyDataSetChanged();
        }
    }

    /**
     * In circular mode the position is reduced first. For example, with 7 items, position 9 binds
     * item 2, and that reduced index is what setViewType receives.
     */
    public void bindData(CardViewHolder cardViewHolder, int i) {
        if (this.circular) {
            i %= this.data.size();
        }
        BaseCardData baseCardData = this.data.get(i);
        cardViewHolder.getCard().setViewType(i);
        cardViewHolder.getCard().bind(baseCardData);
    }

    public void replaceData(Collection<? extends BaseCardData> collection) {
        // Skips clear and addAll when the caller passes the adapter's own list; clearing it would
        // empty the source before it was copied.
        if (collection != this.data) {
            this.data.clear();
            this.data.addAll(collection);
        }
        // Refreshes in every case, including when the same list was passed after being changed in
        // place.
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends BaseCardData> collection) {
        this.data.addAll(collection);
        // The insert starts at the old size. For example, 3 existing items plus 2 new ones give
        // start 3 and count 2.
        notifyItemRangeInserted(this.data.size() - collection.size(), collection.size());
        compatibilityDataSizeChanged(collection.size());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindData((CardViewHolder) viewHolder, i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BaseCardHolder simpleTextHolder = null;
        // i is the ordinal produced by getItemViewType, so values()[i] recovers the card type.
        switch (BaseCardData.CardType.values()[i]) {
            case SIMPLESUBTEXT:
                simpleTextHolder = new SimpleTextHolder(viewGroup.getContext());
                break;
            case CENTERTEXT:
                simpleTextHolder = new SingleLineHolder(viewGroup.getContext());
                break;
            case FEED:
                simpleTextHolder = new FeedCardHolder(viewGroup.getContext());
                break;
            case FEEDBANNER:
                simpleTextHolder = new BannerCardHolder(viewGroup.getContext());
                break;
            case GRID:
                simpleTextHolder = new GridCardHolder(viewGroup.getContext(), this.listener);
                break;
            case SECRETSPACEITEM:
                simpleTextHolder = new SecretFriendHolder(viewGroup.getContext(), this.listener);
                break;
            case FEED_RECOMMEND:
                simpleTextHolder = new RecommendListHolder(viewGroup.getContext());
                break;
            case FEED_RECOMMEND_ITEM:
                simpleTextHolder = new RecommendCardHolder(viewGroup.getContext());
                break;
            case SWEETLEVEL:
                simpleTextHolder = new LevelCardHolder(viewGroup.getContext());
                break;
        }
        // Card types without a case leave the holder null, and null is returned.
        if (simpleTextHolder != null) {
            // getView is called with the parent before wrapping; the wrapper then uses the
            // holder's itemView as its root view.
            simpleTextHolder.getView(viewGroup);
            return new CardViewHolder(simpleTextHolder);
        }
        return null;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        recycleHolder((CardViewHolder) viewHolder);
    }

    /**
     * Runs the base recycle step, then has the wrapped card release.
     */
    public void recycleHolder(CardViewHolder cardViewHolder) {
        super.onViewRecycled(cardViewHolder);
        cardViewHolder.getCard().release();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        if (this.circular) {
            // Gives the list an effectively endless length for circular scrolling.
            return Integer.MAX_VALUE;
        }
        List<BaseCardData> list = this.data;
        return list == null ? 0 : list.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        if (this.circular) {
            i %= this.data.size();
        }
        return this.data.get(i).getCardType().ordinal();
    }

    /**
     * Ties a RecyclerView row to the BaseCardHolder that builds and binds it.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        private BaseCardHolder card;

        public CardViewHolder(BaseCardHolder baseCardHolder) {
            super(baseCardHolder.itemView);
            this.card = baseCardHolder;
        }

        public BaseCardHolder getCard() {
            return this.card;
        }
    }
}
