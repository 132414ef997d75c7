/*
 * Adapter for a mixed game list held as one flat list of objects: section headers (SectionHeader
 * or plain String titles), horizontal carousels (CarouselItem) and single game cells (GameInfo).
 * getItemViewType maps each element to one of four view types, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the element back by holder class. Each carousel
 * holds its own nested adapter and badge setting. Taps on any game reach one OnGameClickListener,
 * taken from the context if it implements one, and setItems replaces the whole list and redraws.
 */
package app.ui.gamelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qy.viso.R;
import com.qy.viso.common.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter {

    /**
     * Header row data. A null or empty linkText hides the link and arrow, and a null linkAction
     * leaves the link shown but not clickable.
     */
    public static class SectionHeader {
        public final String title;
        public final String linkText;
        public final Runnable linkAction;

        public SectionHeader(String title, String linkText) {
            this(title, linkText, null);
        }

        public SectionHeader(String title, String linkText, Runnable linkAction) {
            this.title = title;
            this.linkText = linkText;
            this.linkAction = linkAction;
        }
    }

    /**
     * A type of 1 selects the carousel variant with a badge on every card; any other value gives
     * the plain one.
     */
    public static class CarouselItem {
        public final int type;
        public final List<GameInfo> games;

        public CarouselItem(int type, List<GameInfo> games) {
            this.type = type;
            this.games = games;
        }
    }

    public static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView linkView;
        ImageView arrowView;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_section_title);
            linkView = itemView.findViewById(R.id.tv_section_link);
            arrowView = itemView.findViewById(R.id.iv_section_link_arrow);
        }
    }

    static class CarouselViewHolder extends RecyclerView.ViewHolder {
        private final CarouselAdapter adapter;

        /**
         * itemView must be a RecyclerView, since the layout for view types 1 and 2 is cast to one.
         * Each holder owns a fresh CarouselAdapter fixed to one card layout and one badge.
         */
        CarouselViewHolder(View itemView, int gameItemLayoutId,
                           int badgeTextResId,
                           OnGameClickListener listener) {
            super(itemView);
            RecyclerView recyclerView = (RecyclerView) itemView;
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            adapter = new CarouselAdapter(gameItemLayoutId, badgeTextResId, listener);
            recyclerView.setAdapter(adapter);
        }

        void bindGames(List<GameInfo> games) {
            adapter.setGames(games);
        }
    }

    static class BadgeGameViewHolder extends RecyclerView.ViewHolder {
        final HeadImageView iconView;
        final AppCompatTextView nameView;
        final TextView badgeView;

        /**
         * games is the owning adapter's live list, so a click reads the current game at the tapped
         * position; the bounds check skips positions that no longer exist.
         */
        BadgeGameViewHolder(View itemView, OnGameClickListener listener, List<GameInfo> games) {
            super(itemView);
            iconView = itemView.findViewById(R.id.game_icon);
            nameView = itemView.findViewById(R.id.game_name);
            badgeView = itemView.findViewById(R.id.game_badge);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION && position < games.size()) {
                    listener.onGameClick(games.get(position));
                }
            });
        }
    }

    static class CarouselAdapter extends RecyclerView.Adapter<BadgeGameViewHolder> {
        /**
         * Final and refilled in place, because every BadgeGameViewHolder keeps a reference to this
         * same list.
         */
        private final List<GameInfo> games = new ArrayList<>();
        private final int layoutRes;
        private final int badgeResId;
        private final OnGameClickListener clickListener;

        CarouselAdapter(int layoutRes, int badgeResId, OnGameClickListener listener) {
            this.layoutRes = layoutRes;
            this.badgeResId = badgeResId;
            this.clickListener = listener;
        }

        void setGames(List<GameInfo> items) {
            games.clear();
            // A null list just empties the carousel.
            if (items != null) {
                games.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public BadgeGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            return new BadgeGameViewHolder(itemView, clickListener, games);
        }

        @Override
        public void onBindViewHolder(BadgeGameViewHolder holder, int position) {
            GameInfo game = games.get(position);
            if (game == null) {
                return;
            }
            // A non-empty icon string is loaded; otherwise the bundled iconResId is set, and the
            // name falls back to titleResId the same way.
            if (!StringUtil.isEmpty(game.icon)) {
                holder.iconView.loadAvatar(game.icon);
            } else {
                holder.iconView.setImageResource(game.iconResId);
            }
            if (!StringUtil.isEmpty(game.name)) {
                holder.nameView.setText(game.name);
            } else {
                holder.nameView.setText(game.titleResId);
            }
            // A badge resource of 0 means no badge; the view is hidden again so a recycled card
            // does not keep an old badge.
            if (badgeResId != 0) {
                holder.badgeView.setText(badgeResId);
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    }

    /**
     * Declared as an inner class so its click handler can read the adapter's items and
     * clickListener directly.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {
        HeadImageView iconView;
        AppCompatTextView nameView;

        public GameViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.game_icon);
            nameView = itemView.findViewById(R.id.game_name);
            itemView.setOnClickListener(v -> {
                // Taps are dropped when there is no listener, the position is stale, or the
                // element is not a GameInfo.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION
                        && getAdapterPosition() < items.size()) {
                    Object object = items.get(getAdapterPosition());
                    if (object instanceof GameInfo) {
                        clickListener.onGameClick((GameInfo) object);
                    }
                }
            });
        }

        void bindGame(GameInfo game) {
            if (!StringUtil.isEmpty(game.icon)) {
                iconView.loadAvatar(game.icon);
            } else {
                iconView.setImageResource(game.iconResId);
            }
            if (!StringUtil.isEmpty(game.name)) {
                nameView.setText(game.name);
            } else {
                nameView.setText(game.titleResId);
            }
        }
    }

    private Context context;
    private OnGameClickListener clickListener;
    private List<Object> items = new ArrayList<>();

    private int highlightIndex = -1;

    public GameListAdapter(Context context) {
        this.context = context;
        // Only a context implementing OnGameClickListener receives clicks; otherwise taps on games
        // do nothing.
        if (context instanceof OnGameClickListener) {
            this.clickListener = (OnGameClickListener) context;
        }
    }

    public void setHighlightIndex(int index) {
        this.highlightIndex = index;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen until setItems is called again.
     */
    public void setItems(List<?> games) {
        items.clear();
        if (games != null) {
            items.addAll(games);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // The mapping works as follows: a String or SectionHeader gives 0, a CarouselItem with
        // type 1 gives 2, any other CarouselItem gives 1, and everything else gives 3, which is
        // bound as a GameInfo.
        if (item instanceof SectionHeader || item instanceof String) {
            return 0;
        }
        if (item instanceof CarouselItem) {
            return ((CarouselItem) item).type == 1 ? 2 : 1;
        }
        return 3;
    }

    private void bindSectionHeader(SectionHeaderViewHolder holder, Object item) {
        String title;
        String linkText = null;
        Runnable linkAction = null;
        if (item instanceof SectionHeader) {
            SectionHeader sectionHeader = (SectionHeader) item;
            title = sectionHeader.title;
            linkText = sectionHeader.linkText;
            linkAction = sectionHeader.linkAction;
        } else {
            title = (String) item;
        }
        holder.titleView.setText(title);
        // Setting a listener makes a view clickable, but setting null does not undo that, so
        // clickability is set explicitly to match whether an action exists.
        if (linkText != null && !linkText.isEmpty()) {
            holder.linkView.setText(linkText);
            holder.linkView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.VISIBLE);
            final Runnable action = linkAction;
            View.OnClickListener linkClick = action != null ? (View.OnClickListener) view -> action.run() : null;
            holder.linkView.setOnClickListener(linkClick);
            holder.arrowView.setOnClickListener(linkClick);
            holder.linkView.setClickable(linkClick != null);
            holder.arrowView.setClickable(linkClick != null);
        } else {
            holder.linkView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
            // A recycled holder may carry the previous header's action, so its listeners are
            // cleared when the link is hidden.
            holder.linkView.setOnClickListener(null);
            holder.arrowView.setOnClickListener(null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SectionHeaderViewHolder) {
            Object item = items.get(position);
            bindSectionHeader((SectionHeaderViewHolder) holder, item);
        } else if (holder instanceof CarouselViewHolder) {
            // Holder classes match the view types, so these casts hold as long as each element has
            // the type its view type implies.
            CarouselItem carouselItem = (CarouselItem) items.get(position);
            CarouselViewHolder carouselViewHolder = (CarouselViewHolder) holder;
            carouselViewHolder.bindGames(carouselItem.games);
        } else if (holder instanceof GameViewHolder) {
            GameInfo game = (GameInfo) items.get(position);
            // A null element gets view type 3 and skips binding, so the cell keeps whatever
            // content it showed before.
            if (game != null) {
                ((GameViewHolder) holder).bindGame(game);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_game_section_header, parent, false);
            return new SectionHeaderViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_recent_carousel, parent, false);
            // Types 1 and 2 share both layouts and differ only in the badge resource, where 0
            // means none.
            return new CarouselViewHolder(view, R.layout.item_recent_game_carousel, 0, clickListener);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_recent_carousel, parent, false);
            return new CarouselViewHolder(view, R.layout.item_recent_game_carousel, R.string.new_badge, clickListener);
        } else {
            View view = inflater.inflate(R.layout.item_all_game, parent, false);
            return new GameViewHolder(view);
        }
    }

    /**
     * A single callback handles game taps from both grid cells and carousel cards.
     */
    public interface OnGameClickListener {
        void onGameClick(GameInfo game);
    }
}
