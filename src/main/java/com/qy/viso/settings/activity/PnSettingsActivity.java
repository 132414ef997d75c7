/*
 * Shows three push-notification switches, each kept as a boolean flag, an on/off icon on a
 * MyItemLayout row, and a value in the user's shared preferences under setting_preview,
 * setting_stranger or setting_sweet. On create the flags are read from those preferences and
 * drawn. A tap flips the flag and icon at once and posts the change to /pushsetting/set, tagged
 * type 1, 2 or 3. The response decides whether the new value is stored or the tap is undone, so
 * the preferences change only after a result of 1. While the device is offline, a banner opens the
 * system network settings.
 */
package com.qy.viso.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.me.view.MyItemLayout;

import java.util.HashMap;

import app.util.AppUtils;
import app.util.NetworkUtils;

public class PnSettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private RelativeLayout backButton;
    private View notificationLayout;
    private MyItemLayout blackListItem;
    private MyItemLayout strangerMsgItem;
    private MyItemLayout closeFriendMsgItem;
    /**
     * Each flag mirrors the icon of one row: previewEnabled goes with blackListItem (type 1),
     * strangerEnabled with strangerMsgItem (type 2) and sweetEnabled with closeFriendMsgItem (type
     * 3).
     */
    private boolean previewEnabled;
    private boolean strangerEnabled;
    private boolean sweetEnabled;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.chat_settings_notification:
                // Reached only through the banner, which gets this listener in onResume while
                // offline.
                NetworkUtils.openNetworkSettings(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pn_settings_layout);
        initViews();
        bindListeners();
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only on create, so the banner hides once the user returns
        // from the network settings with a connection.
        if (!NetworkUtils.isNetworkConnected(this)) {
            notificationLayout.setVisibility(View.VISIBLE);
            notificationLayout.setOnClickListener(this);
        } else {
            notificationLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_title);
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        titleText.setText(AppUtils.getStringRes(R.string.msg_notify));
        notificationLayout = findViewById(R.id.chat_settings_notification);

        blackListItem = (MyItemLayout) findViewById(R.id.chat_settings_black);
        strangerMsgItem = (MyItemLayout) findViewById(R.id.chat_settings_stranger_msg);
        closeFriendMsgItem = (MyItemLayout) findViewById(R.id.chat_settings_close_friend_msg);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        blackListItem.setRightImgClick(v -> {
            // The flag and icon change at once. On failure or a result other than 1 they are
            // switched back, and the stored value keeps the old state.
            previewEnabled = !previewEnabled;
            pushSetting(1, previewEnabled);
            updateItemIcon(blackListItem, previewEnabled);
        });
        strangerMsgItem.setRightImgClick(v -> {
            strangerEnabled = !strangerEnabled;
            pushSetting(2, strangerEnabled);
            updateItemIcon(strangerMsgItem, strangerEnabled);
        });
        closeFriendMsgItem.setRightImgClick(v -> {
            sweetEnabled = !sweetEnabled;
            pushSetting(3, sweetEnabled);
            updateItemIcon(closeFriendMsgItem, sweetEnabled);
        });
    }

    private void loadSettings() {
        // false is passed as the default for a key with no stored value, and the cast unboxes the
        // result.
        previewEnabled = (Boolean) UserLoginInfo.getInstance().getSpUtils().get("setting_preview", false);
        strangerEnabled = (Boolean) UserLoginInfo.getInstance().getSpUtils().get("setting_stranger", false);
        sweetEnabled = (Boolean) UserLoginInfo.getInstance().getSpUtils().get("setting_sweet", false);

        // Icons are drawn only after all three flags are read, and initViews must have run first
        // or the rows are null.
        updateItemIcon(blackListItem, previewEnabled);
        updateItemIcon(strangerMsgItem, strangerEnabled);
        updateItemIcon(closeFriendMsgItem, sweetEnabled);
    }

    private void updateItemIcon(MyItemLayout item, boolean enabled) {
        if (enabled) {
            item.setRightImg(getResources().getDrawable(R.drawable.on));
        } else {
            item.setRightImg(getResources().getDrawable(R.drawable.off));
        }
    }

    /**
     * enabled is the value that was sent, so its inverse is the state before the tap. Example:
     * strangerEnabled was false; a tap sets it true and sends type 2 with status 0. On failure
     * this sets it back to false and shows the off icon. A type outside 1 to 3 changes nothing.
     */
    private void revertSetting(int type, boolean enabled) {
        if (type == 1) {
            previewEnabled = !enabled;
            updateItemIcon(blackListItem, previewEnabled);
        } else if (type == 2) {
            strangerEnabled = !enabled;
            updateItemIcon(strangerMsgItem, strangerEnabled);
        } else if (type == 3) {
            sweetEnabled = !enabled;
            updateItemIcon(closeFriendMsgItem, sweetEnabled);
        }
    }

    public void pushSetting(final int type, boolean enabled) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        // type picks the row, and must match the keys written in onSuccess and the branches in
        // revertSetting.
        params.put("type", type + "");
        // the server expects status "0" when the option is switched on
        if (enabled) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }

        String url = ApiDomains.getApiUrl("/pushsetting/set");
        // The flag and icon are already switched when this is sent, and the callbacks below either
        // keep that state by storing it or undo it.
        HttpRestClient.post(url, new RequestParams(params),new TypedJsonResponseHandler(HttpBaseResponse.class){
            @Override
            public void onFailure(Throwable arg0) {
                // A network failure shows a toast and undoes the tap, and nothing is written to
                // the preferences.
                AppUtils.showToast(R.string.fail_to_net);
                revertSetting(type, enabled);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Stores the value that was sent with this request.
                if (response.getResult() == 1) {
                    if (type == 1) {
                        UserLoginInfo.getInstance().getSpUtils().put("setting_preview", enabled);
                    } else if (type == 2) {
                        UserLoginInfo.getInstance().getSpUtils().put("setting_stranger", enabled);
                    } else if (type == 3) {
                        UserLoginInfo.getInstance().getSpUtils().put("setting_sweet", enabled);
                    }
                } else {
                    // A result other than 1 undoes the tap without showing the server's message.
                    revertSetting(type, enabled);
                }
            }
        });

    }

}
