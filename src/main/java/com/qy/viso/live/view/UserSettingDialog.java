/*
 * Builds the management panel from the action_user_setting layout and hands each of its four
 * button taps, with the user last set, to one OnSettingActionListener. Two buttons start hidden
 * and depend on separate calls: setUserInfo shows the leave-seat button only when its onSeat flag
 * is true, and setIsOwner shows the manager button. The two calls may come in either order, since
 * neither changes the other's button visibility.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.qy.viso.R;

import io.agora.vlive.protocol.model.response.AudienceListResponse;
import io.agora.vlive.ui.actionsheets.AbstractActionSheet;

/**
 * Room management panel for one audience member: kick out of the room, take off a seat (only
 * while the user is on one), make or unmake a manager (owner only), and cancel.
 */
public class UserSettingDialog extends AbstractActionSheet {
    private HeadImageView avatarView;
    private TextView nameView;
    private TextView managerButton;
    private View leaveSeatButton;
    /**
     * Passed to every listener call; it stays null until setUserInfo runs, so earlier taps pass
     * null.
     */
    private AudienceListResponse.AudienceInfo userInfo;
    private OnSettingActionListener listener;

    public UserSettingDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Runs once from the constructor; both conditional buttons are hidden here, so a panel shown
     * before the setters offers only kick and cancel.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.action_user_setting, this, true);
        avatarView = findViewById(R.id.user_icon);
        nameView = findViewById(R.id.user_name);
        managerButton = findViewById(R.id.btn_manager);
        leaveSeatButton = findViewById(R.id.btn_leave_seat);
        managerButton.setVisibility(View.GONE);
        leaveSeatButton.setVisibility(View.GONE);

        managerButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onManagerClick(userInfo);
            }
        });
        findViewById(R.id.btn_kick).setOnClickListener(v -> {
            if (listener != null) {
                listener.onKickClick(userInfo);
            }
        });
        leaveSeatButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeaveSeatClick(userInfo);
            }
        });
        // The click only calls the listener; nothing here closes the sheet.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClick(userInfo);
            }
        });
    }

    /**
     * Requires an OnSettingActionListener; a listener of any other type fails this cast.
     */
    @Override
    public void setActionSheetListener(AbsActionSheetListener listener) {
        this.listener = (OnSettingActionListener) listener;
    }

    /**
     * Reads nickname, avatar and manager flag from info, so info must not be null. With onSeat
     * true the leave-seat button appears; with false it is hidden again, so one panel can be
     * reused for users on and off a seat.
     */
    public void setUserInfo(AudienceListResponse.AudienceInfo info, boolean onSeat) {
        this.userInfo = info;
        nameView.setText(info.nickname);
        avatarView.loadAvatar(info.talnevia);
        // The manager button names the action it takes: a manager is removed, anyone else added.
        managerButton.setText(info.isManager == 1
                ? R.string.live_room_remove_manager : R.string.live_room_set_manager);
        leaveSeatButton.setVisibility(onSeat ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only visibility; the button's text comes from setUserInfo.
     */
    public void setIsOwner(boolean isOwner) {
        managerButton.setVisibility(isOwner ? View.VISIBLE : View.GONE);
    }

    public interface OnSettingActionListener extends AbsActionSheetListener {
        void onCancelClick(AudienceListResponse.AudienceInfo info);

        void onManagerClick(AudienceListResponse.AudienceInfo info);

        void onKickClick(AudienceListResponse.AudienceInfo info);

        void onLeaveSeatClick(AudienceListResponse.AudienceInfo info);
    }
}
