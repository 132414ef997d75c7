/*
 * Builds an action sheet that lists games in titled sections inside a vertical RecyclerView, where
 * each section row holds its own four-column grid. The sections come from GameInfo's static lists:
 * recent, new and hot games normally, or the full list alone in all-games mode, and empty lists
 * are skipped. Tapping a game passes it to the GameClickListener set through
 * setActionSheetListener. A footer link opens the full-screen game list, except in all-games mode,
 * which also hides section titles and changes the header text.
 */
package com.qy.viso.agora.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qy.viso.R;
import com.qy.viso.agora.adapter.ToolAdapter;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.game.activity.FullScreenGameListActivity;

import io.agora.vlive.ui.actionsheets.AbstractActionSheet;

import java.util.ArrayList;
import java.util.List;

public class GameListView extends AbstractActionSheet {

    public static interface GameClickListener extends AbsActionSheetListener {
        /** The game is clicked */
        void onGameClicked(GameInfo game);

    };

    /**
     * Spaces a four-column grid: the gap between two columns is made of two half spacings, the
     * outer columns sit flush with the edges, and the first row has no top gap.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration{

        private final int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int index = parent.getChildAdapterPosition(view);
            // Position -1 means the view has no adapter position, for example while it is being
            // removed, and the rect is then left as passed in.
            if (index == -1) {return;}
            // With spacing 10, index 5 is column 1 and gets left 5, right 5 and top 10, while
            // index 3 is column 3 and gets right 0 and top 0. An odd spacing rounds, so 7 gives
            // halves of 4.
            final int column = index % 4;
            final int halfSpacing = Math.round(spacing / 2.0f);
            outRect.left = column == 0 ? 0 : halfSpacing;
            outRect.right = column == 3 ? 0 : halfSpacing;
            outRect.top = index < 4 ? 0 : spacing;
            outRect.bottom = 0;
        }
    }

    private static class Section {
        String title;
        List<GameInfo> games;
    }

    private RecyclerView recyclerView;
    private GameClickListener listener;
    private TextView moreGamesButton;

    private int verticalMargin;
    private int itemSpacing;
    /**
     * When true, only the full list is shown, and the section titles and the more-games footer are
     * hidden.
     */
    private boolean showAllGames;

    public GameListView(Context context) {
        this(context, false);
    }

    public GameListView(Context context, boolean allGames) {
        super(context);
        showAllGames = allGames;

        init();
    }

    private void init() {
        verticalMargin = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.game_section_item_spacing);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.action_tool2, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.live_room_action_sheet_tool_recycler);

        final BaseQuickAdapter<Section, BaseViewHolder> adapter =
                new GameSectionAdapter(showAllGames);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SectionSpacingDecoration());
        adapter.setNewData(buildSections());

        TextView title = (TextView) findViewById(R.id.live_room_action_sheet_tool_title);
        title.setText(R.string.game_name);

        View line = findViewById(R.id.view_line);
        TextView liveHint = (TextView) findViewById(R.id.live_hint);
        // The hint shows the static game title when one is set; all-games mode below replaces this
        // text and hides the divider line.
        if (!TextUtils.isEmpty(GameInfo.gameTitle)) {
            liveHint.setText(GameInfo.gameTitle);
            line.setVisibility(View.VISIBLE);
            liveHint.setVisibility(View.VISIBLE);
        }

        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_game_listview_item, null);
        adapter.addFooterView(footerView);
        moreGamesButton = footerView.findViewById(R.id.btn_more_games);

        moreGamesButton.setPaintFlags(moreGamesButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        moreGamesButton.setOnClickListener(v -> {
            Intent it = new Intent(getContext(), FullScreenGameListActivity.class);
            getContext().startActivity(it);
        });

        final TextView notes = (TextView) findViewById(R.id.live_room_action_sheet_tool_notes);
        // The notes text is set, but the view stays hidden.
        notes.setVisibility(View.GONE);
        notes.setText(R.string.game_win_tip);

        if (showAllGames) {
            title.setText(R.string.hot_games);
            line.setVisibility(View.GONE);
            liveHint.setVisibility(View.VISIBLE);
            liveHint.setText(R.string.prepare_party_game_hint);
            moreGamesButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setActionSheetListener(AbsActionSheetListener listener) {
        // Listeners of any other type are ignored, and the previous listener stays in place.
        if (listener instanceof GameClickListener) {
            this.listener = (GameClickListener) listener;
        }
    }

    private class GameSectionAdapter extends BaseQuickAdapter<Section, BaseViewHolder> {

        private boolean hideTitle = false;

        GameSectionAdapter(boolean allGames) {
            super(R.layout.item_game_section);
            hideTitle = allGames;
        }

        @Override
        protected void convert(BaseViewHolder helper, Section item) {
            helper.setText(R.id.tv_section_title, item.title);

            final RecyclerView rvGames = helper.getView(R.id.rv_section_games);
            setupGamesList(rvGames);
            ToolAdapter adapter = (ToolAdapter) rvGames.getAdapter();
            if (adapter != null) {
                adapter.setNewData(item.games);
            }

            if (hideTitle) {
                helper.getView(R.id.tv_section_title)
                        .setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_section_title)
                        .setVisibility(View.VISIBLE);
            }
        }

        private void setupGamesList(RecyclerView gamesList) {
            // Section rows are recycled, so an existing adapter marks a grid that is already set
            // up; this keeps a second adapter or decoration from being added, and later binds only
            // swap in the games.
            if (gamesList.getAdapter() != null) {return;}
            final int columnCount = 4;
            gamesList.setLayoutManager(new GridLayoutManager(GameListView.this.getContext(), columnCount));
            // Nested scrolling is off so that the outer list does all the scrolling.
            gamesList.setNestedScrollingEnabled(false);
            gamesList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            final ToolAdapter adapter = new ToolAdapter(R.layout.view_game_item);
            gamesList.setAdapter(adapter);

            if (gamesList.getItemDecorationCount() == 0) {
                gamesList.addItemDecoration(new GridSpacingDecoration(itemSpacing));
            }
            gamesList.setClipToPadding(false);

            // Reads the outer listener field at click time, so a listener set after the rows were
            // bound still gets clicks.
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                if (listener != null) {
                    GameInfo game = adapter.getItem(position);
                    if (game != null) {
                        listener.onGameClicked(game);
                    }
                }
            });
        }
    }

    private void addSection(List<Section> sections, int resTitle, List<GameInfo> games) {
        // Null or empty lists add no section, so no title appears without games under it.
        if (games == null || games.isEmpty()) {return;}
        Section section = new Section();
        section.title = getContext().getString(resTitle);
        section.games = games;
        sections.add(section);
    }

    private List<Section> buildSections() {
        final List<Section> sections = new ArrayList<>();
        if (showAllGames) {
            Log.d("All Games", "xdf games " + GameInfo.getGameList().size());
            addSection(sections, R.string.hot_games, GameInfo.getGameList());
        } else {
            addSection(sections, R.string.recent_games, GameInfo.getRecentGameList());
            addSection(sections, R.string.new_games,  GameInfo.getNewGameList());
            addSection(sections, R.string.hot_games, GameInfo.getHotGameList());
        }

        // If every chosen list was empty, falls back to the full game list under the hot-games
        // title; if that list is also empty, the result stays an empty list.
        if (sections.isEmpty()) {
            final List<GameInfo> games = GameInfo.getGameList();
            if (games != null && !games.isEmpty()) {
                addSection(sections, R.string.hot_games, games);
            }
        }
        return sections;
    }

    /**
     * Puts half the vertical margin above and below each row, so rows sit a full margin apart (16
     * px gives 8 + 8), except that the first row has no top gap; integer division loses 1 px when
     * the margin is odd.
     */
    private class SectionSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = parent.getChildAdapterPosition(view) == 0
                    ? 0
                    : verticalMargin / 2;
            outRect.bottom = verticalMargin / 2;
        }
    }
}
