/*
 * Builds a user panel from the action_user_info layout and hands each button tap, with the user
 * last given to setUserInfo, to one OnUserActionListener. The sheet's owner sets the listener and
 * the user, then calls setShowSetting to reveal the setting button, which starts hidden.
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
 * Panel for one audience member: avatar and name, with call, gift and mention buttons, and a
 * setting button that only the room's owner or managers see.
 */
public class UserInfoDialog extends AbstractActionSheet {
    private HeadImageView avatarView;
    private TextView nameView;
    private View settingButton;
    /**
     * Passed to every listener call; it stays null until setUserInfo runs, so a tap before that
     * passes null.
     */
    private AudienceListResponse.AudienceInfo userInfo;
    private OnUserActionListener listener;

    public UserInfoDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates into this sheet itself (attach true), so the buttons are found on it directly; runs
     * once, from the constructor.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.action_user_info, this, true);
        avatarView = findViewById(R.id.user_icon);
        nameView = findViewById(R.id.user_name);
        settingButton = findViewById(R.id.btn_setting);
        settingButton.setVisibility(View.GONE);

        // Each of these taps is dropped while no listener is set.
        findViewById(R.id.btn_call).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCallClick(userInfo);
            }
        });
        settingButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSettingClick(userInfo);
            }
        });
        findViewById(R.id.btn_gift).setOnClickListener(v -> {
            if (listener != null) {
                listener.onGiftClick(userInfo);
            }
        });
        findViewById(R.id.btn_mention).setOnClickListener(v -> {
            if (listener != null) {
                listener.onMentionClick(userInfo);
            }
        });
    }

    /**
     * The listener has to implement OnUserActionListener; any other type fails this cast with a
     * ClassCastException.
     */
    @Override
    public void setActionSheetListener(AbsActionSheetListener listener) {
        this.listener = (OnUserActionListener) listener;
    }

    /**
     * The info must not be null, since its nickname and avatar are read at once.
     */
    public void setUserInfo(AudienceListResponse.AudienceInfo info) {
        this.userInfo = info;
        nameView.setText(info.nickname);
        avatarView.loadAvatar(info.talnevia);
    }

    public void setShowSetting(boolean show) {
        settingButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface OnUserActionListener extends AbsActionSheetListener {
        void onCallClick(AudienceListResponse.AudienceInfo info);

        void onSettingClick(AudienceListResponse.AudienceInfo info);

        void onGiftClick(AudienceListResponse.AudienceInfo info);

        void onMentionClick(AudienceListResponse.AudienceInfo info);
    }
}
