/*
 * Shows the privacy switches for hiding location, hiding online state and hiding footprint, plus
 * an entry to the block list. The location flag is read from the "hidden_location" preference at
 * creation and is written back only after the server accepts a change. The online-state and
 * footprint flags are loaded from the server when their rows are shown. All three switches repaint
 * through setSwitchImage once a request's callback arrives. Which rows appear depends on the
 * logged-in user's sex value and card type, and each tap sends one POST whose callback settles the
 * switch.
 */
package com.qy.viso.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.TaskMyResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.me.view.MyItemLayout;
import com.qy.viso.settings.activity.BlackListActivity;

import java.util.HashMap;

import app.util.AppUtils;

/**
 * 隐私设置 Activity
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView positionView;
    private MyItemLayout blacklistItem;
    /**
     * Mirrors the location switch. onClick flips it before the request is sent, and setPushSetting
     * resets it from the "hidden_location" preference when the request fails or the server rejects
     * it.
     */
    private boolean hiddenLocation;
    private RelativeLayout reOnlineLayout;
    private ImageView onlineLineStateView;
    /**
     * Set only from server answers in loadHideLine and setHideLine, so it stays false until the
     * query succeeds.
     */
    private boolean hiddenLine;
    private RelativeLayout footOnlineLayout;
    private ImageView footprintView;
    /**
     * Set only from server answers in loadHideTrace and setHideTrace, so it stays false until the
     * query succeeds.
     */
    private boolean hiddenTrace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Read before initViews because initViews draws the location switch from this value; it
        // defaults to false when the key has never been stored.
        hiddenLocation = (boolean) UserLoginInfo.getInstance().getSpUtils().get("hidden_location", false);
        initViews();
    }

    private void setSwitchImage(ImageView v, boolean on) {
        if (on) {
            v.setImageDrawable(getResources().getDrawable(R.drawable.on));
        } else {
            v.setImageDrawable(getResources().getDrawable(R.drawable.off));
        }
    }

    /**
     * Asks the server whether footprint hiding is set: data 1 draws the switch on, and any other
     * data draws it off. A result other than 1, or a network failure, leaves the flag and the
     * image as they were.
     */
    public void loadHideTrace() {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        String url = ApiDomains.getApiUrl("/v1-1/user/isSetHideTrace");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(TaskMyResponse.class) {
            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                TaskMyResponse obj = (TaskMyResponse) rsp;
                if (rsp.getResult() == 1) {
                    if (obj.getData() == 1) {
                        hiddenTrace = true;
                        setSwitchImage(footprintView, true);
                    } else {
                        hiddenTrace = false;
                        setSwitchImage(footprintView, false);
                    }
                }

            }
        });
    }

    /**
     * Binds the title bar, the location switch and the block-list row, then decides which
     * server-backed rows to show and query.
     */
    public void initViews() {
        ((TextView) findViewById(R.id.top_title)).setText(AppUtils.getStringRes(R.string.settings_privacy));
        findViewById(R.id.top_back).setOnClickListener(this);
        positionView = (ImageView) findViewById(R.id.privacy_position);
        positionView.setOnClickListener(this);
        setSwitchImage(positionView, hiddenLocation);

        blacklistItem = (MyItemLayout) findViewById(R.id.settings_blacklist);
        blacklistItem.setOnClickListener(this);

        onlineLineStateView = (ImageView) findViewById(R.id.privacy_on_linestate);
        footprintView = (ImageView) findViewById(R.id.privacy_footprint);
        footOnlineLayout = (RelativeLayout) findViewById(R.id.footOnline);
        reOnlineLayout = (RelativeLayout) findViewById(R.id.reOnline);
        // Both listeners are attached even when the rows are never made visible below.
        onlineLineStateView.setOnClickListener(this);
        footprintView.setOnClickListener(this);
        // For sex value 1, card type "2" shows and loads only the online row, and card type "3"
        // shows and loads both rows; an empty or other card type makes neither visible here. For
        // any other sex value the online row is always shown and the footprint row only for card
        // type "3".
        if (UserLoginInfo.getInstance().getSex() == 1) {
            if (TextUtils.isEmpty(UserLoginInfo.getInstance().getCardType())) {
            } else if (TextUtils.equals(UserLoginInfo.getInstance().getCardType(), "2")) {
                reOnlineLayout.setVisibility(View.VISIBLE);
                loadHideLine();
            }
            if (!TextUtils.isEmpty(UserLoginInfo.getInstance().getCardType()) && TextUtils.equals(UserLoginInfo.getInstance().getCardType(), "3")) {
                reOnlineLayout.setVisibility(View.VISIBLE);
                loadHideLine();
                footOnlineLayout.setVisibility(View.VISIBLE);
                loadHideTrace();
            }
        } else {
            reOnlineLayout.setVisibility(View.VISIBLE);
            loadHideLine();
            if (!TextUtils.isEmpty(UserLoginInfo.getInstance().getCardType()) && TextUtils.equals(UserLoginInfo.getInstance().getCardType(), "3")) {
                footOnlineLayout.setVisibility(View.VISIBLE);
                loadHideTrace();
            }
        }

    }

    /**
     * Same pattern as loadHideTrace, but for the online-state switch: data 1 means hidden, and a
     * non-1 result or a failure changes nothing.
     */
    public void loadHideLine() {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        String url = ApiDomains.getApiUrl("/v1-1/user/isSetHideLine");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(TaskMyResponse.class) {
            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                TaskMyResponse obj = (TaskMyResponse) rsp;
                if (rsp.getResult() == 1) {
                    if (obj.getData() == 1) {
                        hiddenLine = true;
                        setSwitchImage(onlineLineStateView, true);
                    } else {
                        hiddenLine = false;
                        setSwitchImage(onlineLineStateView, false);
                    }
                }

            }
        });
    }

    /**
     * Posts a push setting of the given type. The only type given local handling is 10, the
     * location switch, whose flag the caller has already flipped. Example: the stored value is
     * false and the user confirms, so the flag becomes true and "type=10, status=0" is sent. If
     * the server answers result 0, the flag returns to false and the image stays off.
     */
    public void setPushSetting(final int type, boolean isOn) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("type", "" + type);
        // The status is inverted relative to isOn: on sends "0", off sends "1".
        if (isOn) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }
        String url = ApiDomains.getApiUrl("/pushsetting/set");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                AppUtils.showToast(R.string.fail_to_net);
                if (type == 10) {
                    hiddenLocation = (boolean) UserLoginInfo.getInstance().getSpUtils().get("hidden_location", false);
                }
            }

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if (rsp.getResult() == 1) {
                    if (type == 10) {
                        setSwitchImage(positionView, hiddenLocation);
                        // Persisting only after result 1 keeps the preference equal to the last
                        // server-confirmed state, which the failure paths restore from.
                        UserLoginInfo.getInstance().getSpUtils().put("hidden_location", hiddenLocation);
                    }
                } else if (type == 10) {
                    hiddenLocation = (boolean) UserLoginInfo.getInstance().getSpUtils().get("hidden_location", false);
                }
            }
        });
    }

    /**
     * Unlike setPushSetting, on sends "1" here. The flag and the image change only when the server
     * answers result 1; a network failure shows a toast and leaves the switch as it was.
     */
    public void setHideTrace(final boolean isOn) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        if (!isOn) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }
        String url = ApiDomains.getApiUrl("/v1-1/user/setHideTrace");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if (rsp.getResult() == 1) {
                    hiddenTrace = isOn;
                    setSwitchImage(footprintView, hiddenTrace);
                }
            }
        });
    }

    /**
     * Same request shape as setHideTrace. On success it also copies the new value into the shared
     * room state's pay-proportion object, so that object's hidden flag agrees with this screen.
     */
    public void setHideLine(final boolean isOn) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        if (!isOn) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }
        String url = ApiDomains.getApiUrl("/v1-1/user/setHideLine");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if (rsp.getResult() == 1) {
                    hiddenLine = isOn;
                    setSwitchImage(onlineLineStateView, hiddenLine);
                    // Skipped when the room state holds no pay-proportion object.
                    if (RoomUserState.getInstance().getPayProportion() != null) {
                        RoomUserState.getInstance().getPayProportion().setHidden(isOn);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.privacy_position:
                // Turning location hiding on needs confirmation in a dialog, while turning it off
                // is sent at once.
                if (!hiddenLocation) {
                    final DefaultDialog dialog = new DefaultDialog(this);
                    dialog.addTextContent(AppUtils.getStringRes(R.string.hide_location_tips));
                    // The button carrying the hide_ok text is the one that flips the flag and
                    // sends the request; the other button only closes the dialog.
                    dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.hide_ok), view -> {
                        dialog.dismiss();
                        hiddenLocation = !hiddenLocation;
                        setPushSetting(10, hiddenLocation);
                    });
                    dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.cancel), view -> dialog.dismiss());
                    dialog.show();
                } else {
                    hiddenLocation = !hiddenLocation;
                    setPushSetting(10, hiddenLocation);
                }

                break;
            case R.id.privacy_on_linestate:
                // The flag is not flipped here; it changes only inside the success callback, so
                // the switch keeps its image until the server answers.
                setHideLine(!hiddenLine);
                break;
            case R.id.privacy_footprint:
                setHideTrace(!hiddenTrace);
                break;
            case R.id.settings_blacklist:
                startActivity(new Intent(PrivacyActivity.this, BlackListActivity.class));
                break;
        }

    }
}
