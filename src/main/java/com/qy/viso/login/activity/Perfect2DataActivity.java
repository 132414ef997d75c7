/*
 * Finishes sign-up when only the user's sex is still needed. The user picks a sex, the choice is
 * posted to /passport/updateV2, and on success the app config is fetched from /cfg/initCfg before
 * the flow moves on to SkillSelectActivity. onClick drives everything: the two sex rows set the
 * sex field and swap the check images, and the OK button runs isSexSelected, then submitProfile,
 * then requestConfig, in that order. The submitting flag stops a second tap from sending another
 * update while one is in flight. Back leaves the app instead of returning to an earlier screen.
 */
package com.qy.viso.login.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.login.LoginResponse;
import com.qy.viso.common.bean.http.pay.PayProportionResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import app.location.PageTransition;
import login.LoginManager;
import analytics.Analytics;
import lifecycle.ActivityTracker;
import immersion.ImmersionBarHelper;
import app.util.AppUtils;
import app.util.ClipboardUtil;
import core.SpUtils;

import java.util.HashMap;
import java.util.List;

public class Perfect2DataActivity extends BaseActivity implements View.OnClickListener {

    private String talneVia;
    private String nickname;

    /**
     * Sex code sent to the server: 1 is set by the man row and 2 by the woman row. Because it
     * starts at 1, isSexSelected passes even if the user never taps a row.
     */
    private int sex = 1;
    private String inviteCode;

    private ImageView manSexImage;
    private ImageView womanSexImage;

    private DefaultDialog sexTipsDialog;

    /**
     * True from the start of submitProfile until either of its callbacks runs; while it is set,
     * further OK taps return at once.
     */
    private boolean submitting = false;

    /**
     * Looks up the views and routes the back button, both sex rows and OK to onClick. The two
     * check images are kept in fields because onClick swaps their drawables on each selection.
     */
    private void initViews() {
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText(AppUtils.getStringRes(R.string.perfect_data));

        View top_back = findViewById(R.id.top_back);
        top_back.setOnClickListener(this);

        LinearLayout sexMan = (LinearLayout) findViewById(R.id.activity_perfect_info_sex_man);
        LinearLayout sexWoman = (LinearLayout) findViewById(R.id.activity_perfect_info_sex_woman);
        manSexImage = (ImageView) findViewById(R.id.activity_perfect_info_sex_man_img);
        womanSexImage = (ImageView) findViewById(R.id.activity_perfect_info_sex_woman_img);
        TextView ok = (TextView) findViewById(R.id.activity_perfect_info_ok);

        sexMan.setOnClickListener(this);
        sexWoman.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBarHelper.with(this).titleBar(R.id.activity_perfect_info_ok).statusBarDarkFont(true).init();
    }

    /**
     * The dialog is built and shown only while the field is null, so the tip appears on the first
     * sex tap only. Later taps find the cached dialog and skip it, even after it was dismissed.
     */
    private void showSexTipsDialog() {
        if (sexTipsDialog == null) {
            sexTipsDialog = new DefaultDialog(this);
            sexTipsDialog.setTitle(AppUtils.getStringRes(R.string.note));
            sexTipsDialog.addTextContent(AppUtils.getStringRes(R.string.reg_sex_tips));
            sexTipsDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok2),
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        sexTipsDialog.dismiss();
                    }
                });
            sexTipsDialog.show();
        }
    }

    /**
     * Reports the chosen sex to analytics under the user's uid, then posts the auth params to
     * /cfg/initCfg. Only a result of 1 with non-null data saves the config and replaces this
     * screen with SkillSelectActivity. Any other result just dismisses the progress dialog, and a
     * network failure also shows a toast.
     */
    private void requestConfig() {
        Analytics.setUserSex(UserLoginInfo.getInstance().getUid() + "", sex);

        loading();
        HashMap<String, String> params = AppUtils.buildAuthParams();

        HttpRestClient.post(ApiDomains.getApiUrl("/cfg/initCfg"),
            new RequestParams(params), new TypedJsonResponseHandler(PayProportionResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    dismissProgressDialog();
                    if (response.getResult() == 1) {
                        PayProportionResponse resp = (PayProportionResponse) response;
                        if (resp.getData() != null) {
                            LoginManager.getInstance().saveConfig(resp.getData());
                            ActivityTracker.track(Perfect2DataActivity.this);
                            startActivity(
                                new Intent(Perfect2DataActivity.this, SkillSelectActivity.class));
                            // finish removes this screen from the back stack, so Back from the
                            // next screen does not return here.
                            finish();
                            PageTransition.fadeIn(Perfect2DataActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    dismissProgressDialog();
                    AppUtils.showToast(R.string.fail_to_net);
                }
            });
    }

    /**
     * The submitting guard makes rapid taps send one request. Posts the sex and the Adjust ad id
     * with the auth params. On result 1 the local profile is updated with the sex only, passing
     * null for nickname and birthday, and requestConfig continues the flow; otherwise the server's
     * message is shown.
     */
    private void submitProfile() {
        if (submitting) {
            return;
        }
        submitting = true;
        // Snapshot, so the success callback stores the value that was sent even if a sex row is
        // tapped while the request is pending.
        final int userSex = sex;
        loading();
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("sex", userSex + "");
        params.put("adid", Adjust.getAdid());
        HttpRestClient.post(ApiDomains.getApiUrl("/passport/updateV2"),
            new RequestParams(params), new TypedJsonResponseHandler(LoginResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    // Cleared first in both callbacks so a rejected or failed update lets the user
                    // try again.
                    submitting = false;
                    if (response.getResult() == 1) {
                        HttpRestClient.init();
                        LoginManager.getInstance().updateProfile(userSex, null, null);
                        // Dismissed here because requestConfig calls loading() again for its own
                        // request.
                        dismissProgressDialog();
                        requestConfig();
                    } else {
                        dismissProgressDialog();
                        AppUtils.showMessage(response.getMsg());
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    submitting = false;
                    dismissProgressDialog();
                    AppUtils.showToast(R.string.fail_to_net);
                }
            });
    }

    /**
     * Only 0 counts as unselected, which shows a toast and blocks the submit. The field starts at
     * 1, and onClick only ever assigns 1 or 2.
     */
    private boolean isSexSelected() {
        if (sex == 0) {
            AppUtils.showToast(R.string.select_sex_tips);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.activity_perfect_info_sex_man:
                // The tip call comes before the selection changes; only the first tap actually
                // displays it.
                showSexTipsDialog();
                sex = 1;
                manSexImage.setImageResource(R.drawable.choice_yes);
                womanSexImage.setImageResource(R.drawable.choice_no);
                break;
            case R.id.activity_perfect_info_sex_woman:
                showSexTipsDialog();
                sex = 2;
                womanSexImage.setImageResource(R.drawable.choice_yes);
                manSexImage.setImageResource(R.drawable.choice_no);
                break;
            case R.id.activity_perfect_info_ok:
                if (isSexSelected()) {
                    submitProfile();
                }
                break;
        }
    }

    /**
     * Back quits the app through LoginManager instead of popping this screen.
     */
    @Override
    public void onBackPressed() {
        LoginManager.getInstance().exitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect2_info);

        talneVia = getIntent().getStringExtra("talnevia");
        nickname = getIntent().getStringExtra("nickname");
        initViews();

        // The invite code is read from the "file_settings" store under "msg_invite_code". If it is
        // empty, the value from ClipboardUtil.getFromUid is used and saved, so later launches read
        // it from the store.
        SpUtils sp = SpUtils.getInstance(this, "file_settings");
        inviteCode = String.valueOf(sp.get("msg_invite_code", ""));
        if (TextUtils.isEmpty(inviteCode)) {
            inviteCode = ClipboardUtil.getFromUid(this);
            sp.put("msg_invite_code", inviteCode);
        }

        // Requests coarse and fine location with request code 100. Both callbacks are empty, so
        // the screen carries on the same way whether the permissions are granted or denied.
        AndPermissionCheck permissionCheck = new AndPermissionCheck(
            new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, List grantPermissions) {
                }

                @Override
                public void onFailed(int requestCode, List deniedPermissions) {
                }
            });
        permissionCheck.checkPermission(this, 100,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private boolean destroyed;
    @Override
    protected void onDestroy() {
        // Raised before super.onDestroy, so the flag is already true while the base class tears
        // down.
        destroyed = true;
        super.onDestroy();
    }
}
