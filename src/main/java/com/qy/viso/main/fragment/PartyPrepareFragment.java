/*
 * Builds the party-room setup screen: a room name field prefilled with the user's nickname, an
 * optional game chosen from a four-column party game grid or a bottom-sheet game list, and a
 * button that opens LiveRoomActivity as room owner and finishes the host activity. selectedGameId
 * and gameEnabled are shared by selectGame, setGameEnabled, the grid highlight and the launch
 * intent. onViewCreated must find the views and call setupGameList before any selectGame or
 * setGameEnabled call, since those touch noGameCheckbox, gameAvatar, noGameButton and gameAdapter.
 */
package com.qy.viso.main.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.LazyLoadFragment;
import app.util.GameUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.agora.view.GameListView;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.live.activity.LiveRoomActivity;

import io.agora.vlive.ui.actionsheets.AbstractActionSheet;

import java.util.List;
import java.util.Stack;

public class PartyPrepareFragment extends LazyLoadFragment {

    private static final String TAG = PartyPrepareFragment.class.getSimpleName();

    private RelativeLayout nameEditLayout;
    private AppCompatTextView roomNameHint;
    private EditText roomNameEdit;

    private View noGameLayout;
    private View noGameButton;
    private View gameLayout;
    private HeadImageView gameAvatar;
    private RecyclerView gameRecycler;
    private ImageView noGameCheckbox;
    private GameAdapter gameAdapter;
    private List<GameInfo> games;
    /**
     * 0 means no game is selected; GameAdapter draws its circle on the item whose id equals this
     * value.
     */
    private int selectedGameId = 0;
    /**
     * Starts true so the first selectGame in onViewCreated does not re-run the enable branch; when
     * true, the launch intent carries selectedGameId.
     */
    private boolean gameEnabled = true;
    private boolean hasGames = false;
    private Stack<AbstractActionSheet> actionSheetStack = new Stack<>();
    private BottomSheetDialog actionSheetDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_party_prepare, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The top margin equals the status bar height so the top buttons sit below it; the cast
        // requires a ConstraintLayout parent.
        View topButtonLayout = view.findViewById(R.id.prepare_top_btn_layout);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topButtonLayout.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusBarHeight(getActivity());
        topButtonLayout.setLayoutParams(params);

        nameEditLayout = view.findViewById(R.id.prepare_name_edit_layout);
        roomNameHint = view.findViewById(R.id.room_name_edit_hint);

        roomNameEdit = view.findViewById(R.id.room_name_edit);
        roomNameEdit.setText(UserLoginInfo.getInstance().getNickname());

        noGameLayout = view.findViewById(R.id.live_prepare_no_game);

        noGameButton = view.findViewById(R.id.live_prepare_no_game_btn);
        // Both the no-game button and the game avatar open the same bottom-sheet list.
        noGameButton.setOnClickListener(v -> showGameList());

        gameLayout = view.findViewById(R.id.live_prepare_game);

        gameAvatar = view.findViewById(R.id.live_prepare_game_btn);
        gameAvatar.setOnClickListener(v -> showGameList());

        // The list may be null; it is only logged when present.
        games = GameInfo.getPartyGameList();
        if (games != null) {
            Log.d(TAG, "xdf party game list " + games.size());
        }

        // Games are offered only when GameUtil.canShowGame allows it and the list is non-null and
        // non-empty.
        hasGames = GameUtil.canShowGame() && (games != null && !games.isEmpty());

        gameRecycler = view.findViewById(R.id.rv_section_games);
        // Runs before the branch below, because selectGame calls gameAdapter.notifyDataSetChanged.
        setupGameList(gameRecycler, games);

        noGameCheckbox = view.findViewById(R.id.iv_no_game);
        noGameCheckbox.setClickable(true);
        // Each tap flips gameEnabled, which turns on the first game or clears the selection.
        noGameCheckbox.setOnClickListener(v -> setGameEnabled(!gameEnabled));

        // With no games the picker is switched off, which sets selectedGameId to 0, and both game
        // layouts are hidden.
        if (!hasGames) {
            setGameEnabled(false);
            noGameLayout.setVisibility(View.GONE);
            gameLayout.setVisibility(View.GONE);
        } else {
            // Selects the first game; setGameEnabled(true) then selects games.get(0) again and
            // refreshes the checkbox and avatar state.
            selectGame(games.get(0));
            setGameEnabled(true);
        }

        View preview = view.findViewById(R.id.live_prepare_go_live_btn);
        preview.setOnClickListener(v -> {
            String roomName = "";
            if (roomNameEdit.getText() != null) {
                roomName = roomNameEdit.getText().toString();
            }
            // A blank or empty field falls back to the nickname, so the room name is never empty
            // unless the nickname is.
            if (StringUtil.isEmpty(roomName)) {
                roomName = UserLoginInfo.getInstance().getNickname();
            }

            Intent intent = new Intent(getActivity(), LiveRoomActivity.class);
            intent.putExtra("live-tab", 1);
            intent.putExtra("is-room-owner", true);
            intent.putExtra("create-room", true);
            intent.putExtra("room-name", roomName);
            // The game id extra is added only while games are enabled; for example, enabled with
            // game id 7 sends room-game-id 7, while disabled sends no game extra at all.
            intent.putExtra("room-type", 1);
            if (gameEnabled) {
                intent.putExtra("room-game-id", selectedGameId);
            }
            startActivity(intent);
            // Finishes the hosting activity so the prepare screen is gone once the room starts.
            getActivity().finish();
        });

        // Runs after the name views are found, since it recolors them.
        applyDarkTheme();
    }

    private void applyDarkTheme() {
        roomNameHint.setTextColor(getResources().getColor(R.color.gray_lightest));
        roomNameEdit.setTextColor(getResources().getColor(android.R.color.white));
        nameEditLayout.setBackgroundResource(R.drawable.room_edit_layout_bg_dark_gray);
    }

    private void setupGameList(RecyclerView gameRecycler, List<GameInfo> games) {
        int spacing = getResources().getDimensionPixelSize(R.dimen.game_section_item_spacing);
        // An existing adapter means setup already ran, so the grid, decoration and click listener
        // are not added again.
        if (gameRecycler.getAdapter() != null) {
            return;
        }

        // Four columns per row.
        GridLayoutManager gameLayoutManager = new GridLayoutManager(getContext(), 4);
        gameRecycler.setLayoutManager(gameLayoutManager);
        gameRecycler.setNestedScrollingEnabled(false);
        gameRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        gameAdapter = new GameAdapter(R.layout.view_game_item_party);
        gameRecycler.setAdapter(gameAdapter);

        // The spacing decoration is added only once, so gaps do not accumulate.
        if (gameRecycler.getItemDecorationCount() == 0) {
            gameRecycler.addItemDecoration(new GameListView.GridSpacingDecoration(spacing));
        }

        gameRecycler.setClipToPadding(false);
        gameAdapter.setNewData(games);
        gameAdapter.setOnItemClickListener((adapter, view, index) -> {
            Log.d(TAG, "xdf highlight game " + index);
            // A tap selects the game at that grid position, which also re-enables games if they
            // were off.
            selectGame(gameAdapter.getItem(index));
        });
    }

    /**
     * null clears the id and shows the default game icon. A non-null game sets the id and, if
     * games were off, turns them on inline rather than through setGameEnabled(true), which would
     * replace the chosen game with games.get(0).
     */
    private void selectGame(GameInfo info) {
        if (info == null) {
            selectedGameId = 0;
        } else {
            selectedGameId = info.id;
            if (!gameEnabled) {
                gameEnabled = true;
                noGameCheckbox.setImageResource(R.drawable.checkbox_off);
                gameAvatar.setVisibility(View.VISIBLE);
                noGameButton.setVisibility(View.GONE);
            }
        }

        // The avatar uses the game's icon URL when present, otherwise its iconResId.
        if (info != null) {
            if (!StringUtil.isEmpty(info.icon)) {
                gameAvatar.loadAvatar(info.icon);
            } else {
                gameAvatar.setImageResource(info.iconResId);
            }
        } else {
            gameAvatar.setImageResource(R.drawable.live_bottom_btn_game);
        }

        // Redraws the grid so the selection circle moves to the new selectedGameId.
        gameAdapter.notifyDataSetChanged();
    }

    /**
     * The checkbox marks "no game", so it shows checkbox_on when games are disabled. Enabling
     * requires games to be non-null and selects its first entry when non-empty; disabling calls
     * selectGame(null).
     */
    private void setGameEnabled(boolean enabled) {
        gameEnabled = enabled;
        if (enabled) {
            noGameCheckbox.setImageResource(R.drawable.checkbox_off);
            gameAvatar.setVisibility(View.VISIBLE);
            noGameButton.setVisibility(View.GONE);

            if (!games.isEmpty()) {
                selectGame(games.get(0));
            }
        } else {
            noGameCheckbox.setImageResource(R.drawable.checkbox_on);
            gameAvatar.setVisibility(View.GONE);
            noGameButton.setVisibility(View.VISIBLE);

            selectGame(null);
        }
    }

    /**
     * Opens a GameListView sheet; picking a game closes the sheet first, then applies the choice
     * through selectGame.
     */
    private void showGameList() {
        GameListView gameListView = new GameListView(getActivity(), true);

        gameListView.setActionSheetListener((GameListView.GameClickListener) gameInfo -> {
            Log.d(TAG, "xdf game selected: " + gameInfo);
            dismissActionSheet();
            selectGame(gameInfo);
        });

        showActionSheet(gameListView);
    }

    /**
     * Dismisses any open sheet first, then shows the given sheet in a new BottomSheetDialog that
     * closes on an outside touch.
     */
    protected void showActionSheet(final AbstractActionSheet actionSheet) {
        dismissActionSheet();
        actionSheetDialog = new BottomSheetDialog(getActivity(), R.style.live_room_dialog);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.setContentView(actionSheet);
        actionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only acts when the dismissed sheet is on top of actionSheetStack; otherwise the
                // dismissal leaves the stack untouched.
                if (actionSheetStack.isEmpty() || actionSheet != actionSheetStack.peek()) {
                    return;
                }

                actionSheetStack.pop();

                // re-show the previous sheet that was stacked under this one
                if (!actionSheetStack.isEmpty()) {
                    AbstractActionSheet previousActionSheet = actionSheetStack.peek();
                    // A View can have only one parent, so the previous sheet is removed from its
                    // old container before showActionSheet adds it to a new dialog.
                    ViewGroup parentView = (ViewGroup) previousActionSheet.getParent();
                    parentView.removeAllViews();
                    showActionSheet(actionSheetStack.peek());
                }
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it is harmless to call when no sheet
     * is open.
     */
    protected void dismissActionSheet() {
        if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
            actionSheetDialog.dismiss();
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * Non-static inner class so that convert can read the fragment's selectedGameId.
     */
    public class GameAdapter extends BaseQuickAdapter<GameInfo, BaseViewHolder> {

        public GameAdapter(int layoutResId) {
            super(layoutResId);
        }

        private String getGameTitle(Context context, GameInfo info) {
            // A zero titleResId gives an empty title.
            return info.titleResId != 0 ? context.getString(info.titleResId) : "";
        }

        @Override
        protected void convert(BaseViewHolder holder, GameInfo item) {
            if (item == null) {
                return;
            }

            HeadImageView icon = holder.getView(R.id.live_room_action_sheet_tool_item_icon);
            // The item's own name wins; the title resource is the fallback.
            String name = !StringUtil.isEmpty(item.name) ? item.name : getGameTitle(holder.itemView.getContext(), item);
            holder.setText(R.id.live_room_action_sheet_tool_item_name, name);
            // Only the item whose id equals selectedGameId shows the circle.
            holder.getView(R.id.game_circle).setVisibility(item.id == selectedGameId ? View.VISIBLE : View.GONE);
            // Icon fallbacks go from URL to resource id to no image; clearing the image stops a
            // recycled row from keeping its previous game's icon.
            if (!StringUtil.isEmpty(item.icon)) {
                icon.loadAvatar(item.icon);
            } else if (item.iconResId != 0) {
                icon.setImageResource(item.iconResId);
            } else {
                icon.setImageDrawable(null);
            }
        }
    }
}
