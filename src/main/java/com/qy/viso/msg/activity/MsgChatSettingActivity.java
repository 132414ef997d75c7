/*
 * Shows the chat settings screen for one other user, named by the "account" intent extra, with a
 * profile header, six on/off switches and links to remark name, report and clear-record. onCreate
 * reads the extras, finds the views, shows the name, then asks "/social/im/setting" for the switch
 * states; each onResume refetches the profile from "/v1-1/user/space". Each switch tap flips its
 * boolean field first, then posts a request whose endpoint or "type" value is picked from the new
 * value, then redraws the on/off image. The server replies do not change the flags. A new remark
 * name comes back from SetRemarkNameActivity through onActivityResult.
 */
package com.qy.viso.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.DisturbResponse;
import com.qy.viso.common.bean.http.ImSettingsResponse;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.me.activity.ReportActivity;
import com.qy.viso.me.activity.SetRemarkNameActivity;
import com.qy.viso.me.view.MyItemLayout;

import ui.dialog.ClearRecordDialog;
import app.location.PageJumper;
import im.realtime.ImRealtimeTrans;
import app.util.AppUtils;

import java.util.HashMap;

public class MsgChatSettingActivity
extends BaseActivity
implements View.OnClickListener {
    private TextView titleView;
    private View backView;
    private RelativeLayout userInfoLayout;
    private ImageView photoView;
    private TextView nicknameView;
    private LinearLayout nickname2Layout;
    private TextView nickname2View;
    private TextView ageView;
    private TextView levelView;
    private TextView positionView;
    private TextView timeView;
    private MyItemLayout disturbItem;
    private MyItemLayout blackDynamicItem;
    private MyItemLayout realtimeTransItem;
    private MyItemLayout followItem;
    private MyItemLayout blackItem;
    private MyItemLayout reportItem;
    private MyItemLayout clearRecordItem;
    private MyItemLayout remarkNameItem;
    private MyItemLayout upItem;
    /**
     * Switch states. loadImSettings sets them from the server, and each tap flips one. Each
     * request method reads its flag to choose what to send, so the flag must already hold the new
     * state when the request is built.
     */
    private boolean disturbOn;
    private boolean feedOn;
    private boolean translateOn;
    private boolean followOn;
    private boolean blackOn;
    private boolean upOn;
    /**
     * Id of the other user, taken from the "account" extra. It is sent as follow_uid, tuid or
     * touid depending on the endpoint, and is parsed as an int when opening the profile.
     */
    private String account;
    private String nickname;
    /**
     * When non-empty it takes the main name slot in refreshNickname and nickname moves to the
     * second line.
     */
    private String remarkName;
    /**
     * Sent with the remark-name screen and checked in onActivityResult, so results from any other
     * request code are ignored.
     */
    private int requestCode = 100;

    /**
     * Chooses follow or cancel_follow from followOn after the tap has flipped it. For example, if
     * followOn was false, a tap makes it true and "/live/fans/follow" is posted with follow_uid
     * set to account.
     */
    private void requestFollow() {
        String url = this.followOn ? ApiDomains.getApiUrl("/live/fans/follow") : ApiDomains.getApiUrl("/live/fans/cancel_follow");
        HashMap map = AppUtils.buildAuthParams();
        map.put("follow_uid", this.account);
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(HttpBaseResponse.class){

            @Override
            public void onFailure(Throwable throwable) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                // A result of 1 means success and is silent; any other result shows the server's
                // message.
                if (httpBaseResponse.getResult() != 1) {
                    AppUtils.showMessage(httpBaseResponse.getMsg());
                }
            }
        });
    }

    /**
     * Posts "/feed/users/black" when feedOn is now true and "/feed/users/blackrm" when it is now
     * false, keyed by tuid.
     */
    private void requestFeedBlock() {
        String url = this.feedOn ? ApiDomains.getApiUrl("/feed/users/black") : ApiDomains.getApiUrl("/feed/users/blackrm");
        HashMap map = AppUtils.buildAuthParams();
        map.put("tuid", this.account);
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(HttpBaseResponse.class){

            @Override
            public void onFailure(Throwable throwable) {
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() != 1) {
                    AppUtils.showMessage(httpBaseResponse.getMsg());
                }
            }
        });
    }

    /**
     * Loads the profile header. It runs from onResume, so the header also refreshes after coming
     * back from the remark-name or profile screens.
     */
    private void getUserInfo() {
        HashMap map = AppUtils.buildAuthParams();
        map.put("touid", this.account);
        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/user/space"), new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(ToUserRoomInfoResponse.class){

            @Override
            public void onFailure(Throwable throwable) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                // bindUserRoom is reached only when the result is 1 and data is non-null;
                // otherwise the header keeps what it showed before.
                if (httpBaseResponse.getResult() == 1) {
                    ToUserRoomInfoResponse toUserRoomInfoResponse = (ToUserRoomInfoResponse)httpBaseResponse;
                    if (toUserRoomInfoResponse.getData() != null) {
                        ToUserRoomInfoResponse.ToUserRoom toUserRoom = toUserRoomInfoResponse.getData();
                        MsgChatSettingActivity.this.bindUserRoom(toUserRoom);
                    }
                }
            }
        });
    }

    /**
     * Hides the six switch rows while the settings load. A failed request or a result other than 1
     * leaves them hidden.
     */
    private void loadImSettings() {
        this.disturbItem.setVisibility(View.GONE);
        this.blackDynamicItem.setVisibility(View.GONE);
        this.realtimeTransItem.setVisibility(View.GONE);
        this.followItem.setVisibility(View.GONE);
        this.blackItem.setVisibility(View.GONE);
        this.upItem.setVisibility(View.GONE);
        HashMap map = AppUtils.buildAuthParams();
        map.put("tuid", this.account);
        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/setting"), new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(ImSettingsResponse.class){

            @Override
            public void onFailure(Throwable throwable) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                // Rows are made visible before the data check. If data is null they show with the
                // flags as they already were.
                if (httpBaseResponse.getResult() != 1 || MsgChatSettingActivity.this.disturbItem == null) return;
                MsgChatSettingActivity.this.disturbItem.setVisibility(View.VISIBLE);
                MsgChatSettingActivity.this.blackDynamicItem.setVisibility(View.VISIBLE);
                MsgChatSettingActivity.this.realtimeTransItem.setVisibility(View.VISIBLE);
                MsgChatSettingActivity.this.followItem.setVisibility(View.VISIBLE);
                MsgChatSettingActivity.this.blackItem.setVisibility(View.VISIBLE);
                MsgChatSettingActivity.this.upItem.setVisibility(View.VISIBLE);
                ImSettingsResponse imSettingsResponse = (ImSettingsResponse)httpBaseResponse;
                if (imSettingsResponse.getData() == null) return;
                // A flag is on only when the server value is exactly 1; for example isnopush 1
                // sets disturbOn true, while 0 or any other number sets it false.
                MsgChatSettingActivity.this.disturbOn = imSettingsResponse.getData().getIsnopush() == 1;
                MsgChatSettingActivity.this.feedOn = imSettingsResponse.getData().getIsfeed() == 1;
                MsgChatSettingActivity.this.translateOn = imSettingsResponse.getData().getIstranslate() == 1;
                MsgChatSettingActivity.this.followOn = imSettingsResponse.getData().getIsfollow() == 1;
                MsgChatSettingActivity.this.blackOn = imSettingsResponse.getData().getIsblack() == 1;
                MsgChatSettingActivity.this.upOn = imSettingsResponse.getData().getIsup() == 1;
                MsgChatSettingActivity.this.updateItemSwitch(MsgChatSettingActivity.this.disturbItem, MsgChatSettingActivity.this.disturbOn);
                MsgChatSettingActivity.this.updateItemSwitch(MsgChatSettingActivity.this.blackDynamicItem, MsgChatSettingActivity.this.feedOn);
                MsgChatSettingActivity.this.updateItemSwitch(MsgChatSettingActivity.this.realtimeTransItem, MsgChatSettingActivity.this.translateOn);
                MsgChatSettingActivity.this.updateItemSwitch(MsgChatSettingActivity.this.followItem, MsgChatSettingActivity.this.followOn);
                MsgChatSettingActivity.this.updateItemSwitch(MsgChatSettingActivity.this.blackItem, MsgChatSettingActivity.this.blackOn);
                MsgChatSettingActivity.this.updateItemSwitch(MsgChatSettingActivity.this.upItem, MsgChatSettingActivity.this.upOn);
            }
        });
    }

    /**
     * With a remark name, it shows the remark name large and the original nickname on the second
     * line. With only a nickname, it hides the second line. If both are empty neither branch runs,
     * and the views keep their last text.
     */
    private void refreshNickname() {
        if (!TextUtils.isEmpty(this.remarkName)) {
            this.nicknameView.setText(this.remarkName);
            this.nickname2Layout.setVisibility(View.VISIBLE);
            this.nickname2View.setText(this.nickname);
        } else if (!TextUtils.isEmpty(this.nickname)) {
            this.nickname2Layout.setVisibility(View.GONE);
            this.nicknameView.setText(this.nickname);
        }
    }

    /**
     * Sends the new translateOn as type "1" or "0" for tuid.
     */
    private void requestTranslate() {
        HashMap map = AppUtils.buildAuthParams();
        map.put("tuid", this.account);
        map.put("type", this.translateOn ? "1" : "0");
        HttpRestClient.post(ApiDomains.getApiUrl("/social/friend/translate"), new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(HttpBaseResponse.class){

            @Override
            public void onFailure(Throwable throwable) {
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() != 1) {
                    AppUtils.showMessage(httpBaseResponse.getMsg());
                    return;
                }
                // Only a successful switch to on clears the realtime translation setting held by
                // ImRealtimeTrans; switching off leaves it alone.
                if (!MsgChatSettingActivity.this.translateOn) return;
                ImRealtimeTrans.clearRealtimeTransSetting();
            }
        });
    }

    private void requestBlack() {
        // Chooses add_black or remove_black from the already flipped blackOn, keyed by touid.
        String url = this.blackOn ? ApiDomains.getApiUrl("/user/add_black") : ApiDomains.getApiUrl("/user/remove_black");
        HashMap map = AppUtils.buildAuthParams();
        map.put("touid", this.account);
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(HttpBaseResponse.class){

            @Override
            public void onFailure(Throwable throwable) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                httpBaseResponse.getResult();
            }
        });
    }

    private void requestNoPush() {
        // Chooses add_nopush or remove_nopush from the already flipped disturbOn, keyed by touid.
        String url = this.disturbOn ? ApiDomains.getApiUrl("/user/add_nopush") : ApiDomains.getApiUrl("/user/remove_nopush");
        HashMap map = AppUtils.buildAuthParams();
        map.put("touid", this.account);
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(DisturbResponse.class){

            @Override
            public void onFailure(Throwable throwable) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() != 1) return;
                DisturbResponse disturbResponse = (DisturbResponse)httpBaseResponse;
                if (disturbResponse.getData() == null) return;
                // On a result of 1 with data, hands the returned list to UserLoginInfo.updateUp.
                UserLoginInfo.getInstance().updateUp(disturbResponse.getData().getList());
            }
        });
    }

    /**
     * Sets the row's right image to the on or off drawable. initViews makes that same image the
     * tap target of the switch.
     */
    private void updateItemSwitch(MyItemLayout myItemLayout, boolean on) {
        if (on) {
            myItemLayout.setRightImg(this.getResources().getDrawable(R.drawable.on));
        } else {
            myItemLayout.setRightImg(this.getResources().getDrawable(R.drawable.off));
        }
    }

    /**
     * Sends upOn as type "1" or "0". On a result of 1 it adds account to UserLoginInfo through
     * addMsgUp or removes it through removeMsgUp, to match the new state.
     */
    private void requestUp() {
        HashMap map = AppUtils.buildAuthParams();
        map.put("tuid", this.account);
        map.put("type", this.upOn ? "1" : "0");
        HttpRestClient.post(ApiDomains.getApiUrl("/social/friend/up"), new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(HttpBaseResponse.class){

            @Override
            public void onFailure(Throwable throwable) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() != 1) return;
                if (MsgChatSettingActivity.this.upOn) {
                    UserLoginInfo.getInstance().addMsgUp(MsgChatSettingActivity.this.account);
                    return;
                }
                UserLoginInfo.getInstance().removeMsgUp(MsgChatSettingActivity.this.account);
            }
        });
    }

    /**
     * Must run before refreshNickname and loadImSettings, which use the views found here.
     */
    public void initViews() {
        this.titleView = (TextView)this.findViewById(R.id.top_title);
        this.titleView.setText(AppUtils.getStringRes(R.string.chat_settings));
        this.backView = this.findViewById(R.id.top_back);
        this.backView.setOnClickListener(this);
        this.userInfoLayout = (RelativeLayout)this.findViewById(R.id.chat_settings_userinfo_layout);
        this.photoView = (ImageView)this.findViewById(R.id.chat_settings_userinfo_photo);
        this.nicknameView = (TextView)this.findViewById(R.id.chat_settings_userinfo_nickname);
        this.nickname2Layout = (LinearLayout)this.findViewById(R.id.chat_settings_userinfo_nickname2_layout);
        this.nickname2View = (TextView)this.findViewById(R.id.chat_settings_userinfo_nickname2);
        this.ageView = (TextView)this.findViewById(R.id.chat_settings_userinfo_age);
        this.levelView = (TextView)this.findViewById(R.id.chat_settings_userinfo_level);
        this.positionView = (TextView)this.findViewById(R.id.chat_settings_userinfo_position);
        this.timeView = (TextView)this.findViewById(R.id.chat_settings_userinfo_time);
        this.disturbItem = (MyItemLayout)this.findViewById(R.id.chat_settings_disturb);
        this.blackDynamicItem = (MyItemLayout)this.findViewById(R.id.chat_settings_black_dynamic);
        this.realtimeTransItem = (MyItemLayout)this.findViewById(R.id.chat_settings_realtime_trans);
        this.followItem = (MyItemLayout)this.findViewById(R.id.chat_settings_follow);
        this.blackItem = (MyItemLayout)this.findViewById(R.id.chat_settings_black);
        this.reportItem = (MyItemLayout)this.findViewById(R.id.chat_settings_report);
        this.clearRecordItem = (MyItemLayout)this.findViewById(R.id.chat_settings_clear_record);
        this.remarkNameItem = (MyItemLayout)this.findViewById(R.id.chat_settings_remarkname);
        this.upItem = (MyItemLayout)this.findViewById(R.id.chat_settings_up);
        // Each switch handler flips its flag, sends the request, then redraws. If the first two
        // steps were swapped, the request would read the old state and send the opposite of what
        // the user chose.
        this.disturbItem.setRightImgClick(v -> {
            this.disturbOn = !this.disturbOn;
            this.requestNoPush();
            this.updateItemSwitch(this.disturbItem, this.disturbOn);
        });
        this.blackDynamicItem.setRightImgClick(v -> {
            this.feedOn = !this.feedOn;
            this.requestFeedBlock();
            this.updateItemSwitch(this.blackDynamicItem, this.feedOn);
        });
        this.realtimeTransItem.setRightImgClick(v -> {
            this.translateOn = !this.translateOn;
            this.requestTranslate();
            this.updateItemSwitch(this.realtimeTransItem, this.translateOn);
        });
        this.followItem.setRightImgClick(v -> {
            this.followOn = !this.followOn;
            this.requestFollow();
            this.updateItemSwitch(this.followItem, this.followOn);
        });
        this.blackItem.setRightImgClick(v -> {
            this.blackOn = !this.blackOn;
            this.requestBlack();
            this.updateItemSwitch(this.blackItem, this.blackOn);
        });
        this.upItem.setRightImgClick(v -> {
            this.upOn = !this.upOn;
            this.requestUp();
            this.updateItemSwitch(this.upItem, this.upOn);
        });
        // The header and the non-switch rows go through onClick, which branches on the view id.
        this.userInfoLayout.setOnClickListener(this);
        this.reportItem.setOnClickListener(this);
        this.clearRecordItem.setOnClickListener(this);
        this.remarkNameItem.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK reply with data, sent for this screen's request code, is used. An
        // absent "remarkname" extra yields null, and refreshNickname then falls back to nickname.
        if (requestCode != this.requestCode) return;
        if (resultCode != RESULT_OK) return;
        if (intent == null) return;
        this.remarkName = intent.getStringExtra("remarkname");
        this.refreshNickname();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_settings_clear_record: {
                new ClearRecordDialog(this, this.account).show();
                return;
            }
            // Passes the current names so the remark-name screen can show them. It is started for
            // a result so the edited name returns through onActivityResult.
            case R.id.chat_settings_remarkname: {
                Intent intent = new Intent(this, SetRemarkNameActivity.class);
                intent.putExtra("uid", this.account);
                intent.putExtra("nickname", this.nickname);
                intent.putExtra("remarkname", this.remarkName);
                this.startActivityForResult(intent, this.requestCode);
                return;
            }
            case R.id.chat_settings_report: {
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("touid", this.account);
                this.startActivity(intent);
                return;
            }
            case R.id.chat_settings_userinfo_layout: {
                // An empty account opens user id 0. Otherwise account is parsed with
                // Integer.valueOf, so it must be a decimal int.
                PageJumper.openUserInfo(this, TextUtils.isEmpty(this.account) ? 0 : Integer.valueOf(this.account).intValue(), null);
                return;
            }
            case R.id.top_back: {
                this.finish();
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Extras are read before initViews, refreshNickname and loadImSettings because those read
        // account and the names.
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_msg_chatsetting);
        this.account = this.getIntent().getStringExtra("account");
        this.nickname = this.getIntent().getStringExtra("nickname");
        this.remarkName = this.getIntent().getStringExtra("remarkname");
        this.initViews();
        this.refreshNickname();
        this.loadImSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getUserInfo();
    }

    /**
     * The server's original and remark names replace the values from the intent before
     * refreshNickname redraws them.
     */
    public void bindUserRoom(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        AppUtils.loadCircleImage(this.getApplicationContext(), toUserRoom.getTalnevia(), R.drawable.default_circle_bg, this.photoView);
        this.nickname = toUserRoom.getOriginal_name();
        this.remarkName = toUserRoom.getRemark_name();
        this.refreshNickname();
        AppUtils.bindSexAge(this.ageView, toUserRoom.getSex(), toUserRoom.getAge());
        AppUtils.bindLevelBySex(this.levelView, toUserRoom.getSex(), toUserRoom.getWealthLevel(), toUserRoom.getCharmLevel());
        this.positionView.setText(toUserRoom.getDistance());
        this.timeView.setText(toUserRoom.getTime());
        // An online flag of 1 colours the time text with color_07da66; any other value uses
        // gray_99.
        if (toUserRoom.getOnlineflg() == 1) {
            this.timeView.setTextColor(this.getResources().getColor(R.color.color_07da66));
            return;
        }
        this.timeView.setTextColor(this.getResources().getColor(R.color.gray_99));
    }

}
