/*
 * Shows a single switch row whose state lives in the "fast_chat_audio" preference. A click flips
 * the local state and the icon at once, then posts /pushsetting/set with type 623. A success
 * stores the new value, while a failure or a result other than 1 re-reads the preference to undo
 * the flip. The row is hidden unless the "fast_chat_audio_Auth" preference is true.
 */
package com.qy.viso.settings.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import java.net.MalformedURLException;
import java.util.HashMap;

import app.util.AppUtils;

/**
 * 骚扰设置
 */
public class AntiDisturbActivity extends BaseActivity implements View.OnClickListener {

    private MyItemLayout audioItem;
    /**
     * Mirrors the icon. It can differ from the stored preference until the server replies.
     */
    private boolean audioEnabled;

    private void updateSwitchIcon(MyItemLayout item, boolean isEnabled) {
        if (isEnabled) {
            item.setRightImg(getResources().getDrawable(R.drawable.on));
        } else {
            item.setRightImg(getResources().getDrawable(R.drawable.off));
        }
    }

    /**
     * Re-reads the stored value (default false) and redraws the icon; this is how a rejected
     * toggle is undone.
     */
    private void restoreAudioSwitch() {
        audioEnabled = (Boolean) UserLoginInfo.getInstance().getSpUtils().get("fast_chat_audio", Boolean.FALSE);
        updateSwitchIcon(audioItem, audioEnabled);
    }

    /**
     * isClose true sends status "0" and false sends "1". For example, switching on gives
     * audioEnabled true, isClose false, status "1", and on success stores true.
     */
    private void setPushSetting(final int type, final boolean isClose) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("type", "" + type);
        if (isClose) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }

        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.post(ApiDomains.getApiUrl("/pushsetting/set"), requestParams,
                new TypedJsonResponseHandler(HttpBaseResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        // Only type 623 has a local switch to roll back.
                        if (type == 623) {
                            restoreAudioSwitch();
                        }
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) throws MalformedURLException {
                        super.onSuccess(response);
                        if (response.getResult() == 1) {
                            if (type == 8) {

                            } else if (type == 9) {

                            } else if (type == 623) {
                                Log.i("HttpRestClient", "audio == " + audioEnabled);
                                //语音聊天
                                UserLoginInfo.getInstance().getSpUtils().put("fast_chat_audio", !isClose);

                            }
                        } else if (type == 623) {
                            restoreAudioSwitch();
                        }
                    }
                });
    }

    private void initViews() {
        findViewById(R.id.top_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_title)).setText(getString(R.string.msg_harassment));

        audioItem = findViewById(R.id.settings_audio);

        // Same read as restoreAudioSwitch; the default is false when nothing is stored.
        audioEnabled = (Boolean) UserLoginInfo.getInstance().getSpUtils().get("fast_chat_audio", Boolean.FALSE);
        updateSwitchIcon(audioItem, audioEnabled);

        int gender = UserLoginInfo.getInstance().getSex();
        // A sex value of 1 selects the woman string; any other value selects the man string.
        String genderStr = getString(gender == 1 ? R.string.woman : R.string.man);
        audioItem.setTextTitle(getString(R.string.msg_defaultarea_stranger_msg_invitation2, genderStr));
        audioItem.setRightImgClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips first, so setPushSetting receives the new state (isClose is its negation),
                // then redraws the icon.
                audioEnabled = !audioEnabled;
                setPushSetting(623, !audioEnabled);
                updateSwitchIcon(audioItem, audioEnabled);
            }
        });

        boolean hasAuth = (Boolean) UserLoginInfo.getInstance().getSpUtils().get("fast_chat_audio_Auth", Boolean.FALSE);
        // The row is hidden unless the auth preference is true (default false).
        audioItem.setVisibility(hasAuth ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_disturb);
        initViews();
    }
}
