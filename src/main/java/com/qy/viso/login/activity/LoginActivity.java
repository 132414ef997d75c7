/*
 * Presents the login choices and hands each one to LoginManager or to a dedicated screen, acting
 * itself as the LoginManager.LoginView that receives loading, navigation and success callbacks. On
 * creation it sets up a Facebook CallbackManager, hides the status bar and wires the buttons. It
 * also asks the server whether Facebook login is open and whether the phone button goes first,
 * marks the last used login type, shows any msg_tips message from the intent and requests location
 * permissions. Facebook and Google results come back through onActivityResult: the callback
 * manager receives every result, and request code 100 also goes to the Google handler.
 */
package com.qy.viso.login.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.gyf.immersionbar.BarHide;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.http.login.LoginFbIsOpenBean;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import login.LoginManager;
import app.location.PageJumper;
import app.location.PageTransition;
import prefs.LoginStatsReporter;
import immersion.ImmersionBarHelper;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.EnvironmentConfig;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginView {

    /**
     * Created in onCreate; passed to the Facebook login call and fed every activity result.
     */
    private CallbackManager callbackManager;

    private FrameLayout facebookButton;
    private FrameLayout phoneButton;
    private ImageView phoneIcon;
    private TextView tipView1;
    private TextView tipView2;
    private TextView tipView3;
    private TextView tipView4;

    /**
     * A network failure is ignored, leaving the buttons as the layout set them.
     */
    private void checkFbLogin() {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/passport/isFbLogin"), new RequestParams(params), new JsonResponseHandler(LoginFbIsOpenBean.class) {
            @Override
            public void onFailure(Throwable error) {
            }

            @Override
            public void onSuccess(Object resp) {
                handleFbStatus((LoginFbIsOpenBean) resp);
            }

            public void handleFbStatus(LoginFbIsOpenBean resp) {
                // Facebook is shown only when data is present, the result is 1 and isOpen is the
                // string "1"; any other response hides it.
                if (resp.getData() != null && resp.getResult() == 1 && (TextUtils.equals(resp.getData().isOpen(), "1"))) {
                    facebookButton.setVisibility(View.VISIBLE);
                } else {
                    facebookButton.setVisibility(View.GONE);
                }
                // Uses the same checks with isPhoneFirst: when it is "1" the phone frame shows and
                // the small phone icon hides; otherwise the reverse.
                if(resp.getData() != null && resp.getResult() == 1 && TextUtils.equals(resp.getData().isPhoneFirst(), "1")){
                    phoneButton.setVisibility(View.VISIBLE);
                    phoneIcon.setVisibility(View.GONE);
                }else{
                    phoneButton.setVisibility(View.GONE);
                    phoneIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupDomainSwitch() {
        findViewById(R.id.login_change_domain).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                domainSwitchCount++;
            }
        });
    }

    private void initViews() {
        findViewById(R.id.login_facebook_btn).setOnClickListener(this);
        facebookButton = findViewById(R.id.login_facebook_btn);
        phoneButton = findViewById(R.id.login_pho_btn);
        phoneButton.setOnClickListener(this);
        findViewById(R.id.login_google_btn).setOnClickListener(this);
        findViewById(R.id.login_phone_btn).setOnClickListener(this);
        findViewById(R.id.login_email_btn).setOnClickListener(this);
        findViewById(R.id.login_quite_btn).setOnClickListener(this);
        // login_phone_btn is kept as phoneIcon, so this icon and the login_pho_btn frame are the
        // two phone entries toggled by checkFbLogin.
        phoneIcon = findViewById(R.id.login_phone_btn);

        rel_switch = findViewById(R.id.rel_switch);
        RadioGroup rg_switch = (RadioGroup) findViewById(R.id.rg_switch_for_debug);
        // The environment radio group is hidden; its buttons still reflect
        // EnvironmentConfig.isOnline, with online checked when it is true and test when it is
        // false.
        rg_switch.setVisibility(View.GONE);
        rb_online = findViewById(R.id.rb_online);
        rb_test = findViewById(R.id.rb_test);
        rb_online.setChecked(EnvironmentConfig.isOnline());
        rb_test.setChecked(!EnvironmentConfig.isOnline());

        rg_switch.setOnCheckedChangeListener((group, checkedId) -> {
        });

        final TextView userAgreement = findViewById(R.id.user_agreement);
        final TextView privacyPolicy = findViewById(R.id.privacy_policy);
        userAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreement.getPaint().setAntiAlias(true);
        privacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.getPaint().setAntiAlias(true);
        userAgreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);

        // Called only after facebookButton, phoneButton and phoneIcon are assigned, because the
        // response handler changes their visibility.
        checkFbLogin();

        // Highlight the hint next to the last used login method
        int type = LoginStatsReporter.getLoginType();
        // Type 5 shows the first hint, 3 the third and 4 the fourth; type 1 and any other value
        // show none.
        switch (type) {
            case 5:
                tipView1.setVisibility(View.VISIBLE);
                break;
            case 1:
                break;
            case 3:
                tipView3.setVisibility(View.VISIBLE);
                break;
            case 4:
                tipView4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void jumpToPage(Intent intent, boolean isPlay) {
        startActivity(intent);
        Log.e("jumpToPage", "jumpToPage  jumpToPage");
        // The fade is applied right after startActivity, and the login screen then finishes so
        // Back does not return to it.
        PageTransition.fadeIn(this);
        finish();

    }

    @Override
    public WeakReference getActivityRef() {
        // Returns a new WeakReference on each call, so holders do not keep the activity alive.
        return new WeakReference(this);
    }

    @Override
    public void showLoading() {
        loading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook callback manager first, whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the Google sign-in return; the loading shown when Google was tapped
        // is dismissed before the result is handled.
        if (requestCode == 100) {
            hideLoading();
            LoginManager.getInstance().handleGoogleResult(data, this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks LoginManager to exit the app rather than just closing this screen.
        LoginManager.getInstance().exitApp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_facebook_btn: {
                LoginManager.getInstance().facebookLogin(callbackManager, this, this);
                break;
            }
            // login_pho_btn falls through to the login_phone_btn case, so both phone entries open
            // PhoneCodeLoginActivity.
            case R.id.login_pho_btn:{}
            case R.id.login_phone_btn: {
                startActivity(new Intent(this, PhoneCodeLoginActivity.class));
                break;
            }
            case R.id.login_google_btn: {
                // Shows loading before Google sign-in starts; onActivityResult dismisses it.
                loading(false);
                LoginManager.getInstance().googleLogin(this, this);
                break;
            }
            case R.id.login_email_btn: {
                startActivity(new Intent(this,EmailLoginActivity.class));
                break;
            }
            case R.id.user_agreement:
                PageJumper.openWebView(this, AppUtils.getStringRes(R.string.user_agreement), ApiDomains.getApiUrl("/h5/guide/license"));
                break;
            case R.id.privacy_policy:
                PageJumper.openWebView(this, AppUtils.getStringRes(R.string.privacy_policy), ApiDomains.getApiUrl("/h5/guide/privacy"));
                break;
            case R.id.login_quite_btn: {
                // Quick login uses the device's unique id, read through the application context.
                LoginManager.getInstance().quickLogin(this, DeviceInfo.getUniqueDeviceId(VISOApplication.getAppContext()));
                break;
            }
        }

    }

    private int domainSwitchCount = 0;
    private RelativeLayout rel_switch;
    private RadioButton rb_online;
    private RadioButton rb_test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before any click can start Facebook login or any activity result arrives.
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_login);
        ImmersionBarHelper.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        // The hint views are looked up before initViews, which shows one of them according to the
        // last login type.
        tipView1 = findViewById(R.id.tv_laste1);
        tipView2 = findViewById(R.id.tv_laste2);
        tipView3 = findViewById(R.id.tv_laste3);
        tipView4 = findViewById(R.id.tv_laste4);
        initViews();

        // A msg_tips extra, when present and non-empty, is shown once as a message on entry.
        String msgTip = getIntent().getStringExtra("msg_tips");
        if (!TextUtils.isEmpty(msgTip)) {
            AppUtils.showMessage(msgTip);
        }

        setupDomainSwitch();

        AndPermissionCheck andPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            }
        });
        // Requests coarse and fine location with request code 100; the listener ignores both
        // outcomes.
        andPermissionCheck.checkPermission(this, 100, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onDestroy() {
        // Clears the LoginManager view before the activity is destroyed.
        LoginManager.getInstance().setView(null);
        super.onDestroy();
    }
}
