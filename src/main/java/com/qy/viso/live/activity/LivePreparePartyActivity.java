/*
 * Prepares a party room before going live. The room name defaults to the user's nickname, an
 * optional game can be picked from an action sheet, and the go-live button checks the name and
 * starts LiveRoomActivity as the room's owner and creator. The game list is requested on create,
 * and the screen uses a dark style.
 */
package com.qy.viso.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qy.viso.R;
import com.qy.viso.agora.view.GameListView;
import com.qy.viso.common.bean.UserLoginInfo;

import app.util.GameUtil;

@Deprecated
public class LivePreparePartyActivity extends LiveBaseActivity {

    private static final String TAG = "LivePreparePartyActivity";

    private AppCompatTextView goLiveButton;
    private AppCompatImageView closeButton;
    private AppCompatImageView randomButton;
    private RelativeLayout nameEditLayout;
    private AppCompatTextView nameEditHint;
    private AppCompatEditText nameEdit;
    private HeadImageView gameButton;

    /**
     * Id of the picked game, passed as room-game-id; it stays 0 when no game is chosen.
     */
    private int gameId = 0;

    /**
     * Built once in initViews with the same 25-character limit that startLiveRoom enforces.
     */
    private String nameTooLongToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        GameUtil.loadPartyGameList(null);
    }

    private void initViews() {

        setContentView(R.layout.activity_live_prepare_party);

        setupContentView(findViewById(R.id.content_view));
        SimpleDraweeView draweeView = findViewById(R.id.party_img_bg);
        draweeView.setImageResource(R.drawable.live_bg);

        View topBtnLayout = findViewById(R.id.prepare_top_btn_layout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topBtnLayout.getLayoutParams();
        topBtnLayout.setLayoutParams(lp);

        nameEdit = findViewById(R.id.room_name_edit);
        nameEdit.setText(UserLoginInfo.getInstance().getNickname());
        nameTooLongToast = String.format(getResources().getString(R.string.live_prepare_name_too_long_toast_format), 25);

        goLiveButton = findViewById(R.id.live_prepare_go_live_btn);
        closeButton = findViewById(R.id.live_prepare_close);
        randomButton = findViewById(R.id.random_btn);
        nameEditLayout = findViewById(R.id.prepare_name_edit_layout);
        nameEditHint = findViewById(R.id.room_name_edit_hint);
        gameButton = findViewById(R.id.live_prepare_game_btn);

        closeButton.setOnClickListener(v -> onBackPressed());

        // The game button is shown only when GameUtil.canShowGame allows it.
        gameButton.setVisibility(GameUtil.canShowGame() ? View.VISIBLE : View.GONE);
        gameButton.setOnClickListener(v -> {
            GameListView gameListView = new GameListView(this, true);
            // A null selection only dismisses the sheet. A chosen game stores its id and shows its
            // remote icon when one is set, otherwise its bundled icon resource.
            gameListView.setActionSheetListener((GameListView.GameClickListener) gameInfo -> {
                Log.d(TAG, "xdf game selected: " + String.valueOf(gameInfo));
                dismissActionSheet();

                if (gameInfo != null) {
                    gameId  = gameInfo.id;
                    if (!StringUtil.isEmpty(gameInfo.icon)) {
                        gameButton.loadAvatar(gameInfo.icon);
                    } else {
                        gameButton.setImageResource(gameInfo.iconResId);
                    }
                }
            });
            showActionSheet(gameListView);
        });

        goLiveButton.setOnClickListener(view -> startLiveRoom());

        // Runs last because it needs the buttons, hint and edit layout found above.
        applyDarkStyle();
    }

    /**
     * Names longer than 25 characters stop with a toast, and an empty name falls back to the login
     * nickname. For example, a 30-character name is rejected, while a blank one becomes the user's
     * nickname.
     */
    private void startLiveRoom() {
        String nickname = nameEdit.getText().toString();
        if (nickname.length() > 25) {
            Toast.makeText(this, nameTooLongToast, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(nickname)) {
            nickname = UserLoginInfo.getInstance().getNickname();
        }
        // The extras mark the caller as the owner creating a room of type 1, with the chosen name
        // and game id.
        Intent intent = new Intent(this, LiveRoomActivity.class);
        intent.putExtra("is-room-owner", true);
        intent.putExtra("create-room", true);
        intent.putExtra("room-name", nickname);
        intent.putExtra("room-type", 1);
        intent.putExtra("room-game-id", gameId);

        startActivity(intent);
        // finish removes this screen, so going back from the live room does not return here.
        finish();
    }

    private void applyDarkStyle() {
        closeButton.setImageResource(R.drawable.close_button_white);
        randomButton.setImageResource(R.drawable.random_button_white);
        nameEditHint.setTextColor(getResources().getColor(R.color.gray_lightest));
        nameEdit.setTextColor(getResources().getColor(android.R.color.white));
        nameEditLayout.setBackgroundResource(R.drawable.room_edit_layout_bg_dark_gray);
    }
}
