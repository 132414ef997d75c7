/*
 * Email registration screen. The user requests a code for an email address, and a 60-second
 * countdown disables the request button. The register button then passes the trimmed email, code
 * and password to LoginManager.registerByEmail. LoginManager reports progress and success back
 * through the LoginView methods, and a successful login closes the screen. Unlike the bind screen,
 * the code request sends only the email, without auth parameters.
 */
package com.qy.viso.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.location.PageJumper;
import app.location.PageTransition;
import login.LoginManager;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import analytics.Analytics;
import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Registration screen that serves as LoginManager's LoginView during email sign-up.
 */
public class EmailRegActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginView {
    /**
     * Trimmed email recorded on the last code-request or register tap.
     */
    private String email;
    private TextView sendCodeButton;
    private EditText emailInput;
    private EditText codeInput;
    private EditText passwordInput;

    /**
     * Single countdown timer. It is replaced through cancelCountdown and stopped in onDestroy, so
     * ticks never reach a destroyed view.
     */
    private CountDownTimer countDownTimer;


    /**
     * Posts only the email to the code endpoint. The countdown begins only on result 1. Network
     * failures and other results show a message and leave the button usable.
     */
    private void requestEmailCode() {
        loading(false);
        String phone = this.emailInput.getText().toString();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("email", phone);
        String url = ApiDomains.getApiUrl("/passport/email_code");
        RequestParams params = new RequestParams(paramsMap);
        HttpRestClient.post(url, params, new TypedJsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onFailure(Throwable arg0) {
                EmailRegActivity.this.dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                EmailRegActivity.this.dismissProgressDialog();
                if (response.getResult() != 1) {
                    AppUtils.showMessage(response.getMsg());
                    return;
                }
                EmailRegActivity.this.startCountdown();
            }
        });
    }

    private void bindViews() {
        this.sendCodeButton = (TextView) findViewById(R.id.email_code_get);
        this.sendCodeButton.setOnClickListener(this);
        this.emailInput = (EditText) findViewById(R.id.login_email_input);
        this.codeInput = (EditText) findViewById(R.id.email_code_input);
        this.passwordInput = (EditText) findViewById(R.id.login_password_input);
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        findViewById(R.id.reg_btn).setOnClickListener(this);
    }

    /**
     * Drops any running timer before starting a 60-second one with 1-second ticks. A tick with
     * 30900 ms left shows "30s". The button is disabled until onFinish restores the retry text and
     * enables it.
     */
    private void startCountdown() {
        cancelCountdown();
        this.countDownTimer = new CountDownTimer(1000 * 60L, 1000L) {

            @Override
            public void onFinish() {
                EmailRegActivity.this.sendCodeButton.setText(AppUtils.getStringRes(R.string.phone_code_get_again));
                EmailRegActivity.this.sendCodeButton.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                EmailRegActivity.this.sendCodeButton.setText(String.valueOf((millisUntilFinished / 1000L) + "s"));
            }
        };
        this.countDownTimer.start();
        this.sendCodeButton.setEnabled(false);
    }

    private void cancelCountdown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        this.countDownTimer = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_reg);
        bindViews();
        // Reports the "api_page_first_reg" event whenever the screen is created.
        LoginManager.getInstance().trackFirstEvent("api_page_first_reg");
    }

    @Override
    protected void onDestroy() {
        // Tears down in this order: the progress dialog, the view registered with LoginManager,
        // then the countdown, all before the base class is destroyed.
        dismissProgressDialog();
        LoginManager.getInstance().setView(null);
        cancelCountdown();
        super.onDestroy();
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPageEnd("RegPage");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onPageStart("RegPage");
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void startNextPage(Intent intent, boolean closeNow) {
        startActivity(intent);
        PageTransition.fadeIn(this);
    }

    @Override
    public WeakReference getActivityRef() {
        return new WeakReference(this);
    }

    @Override
    public void showLoading() {
        loading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.email_code_get:
                // The code request is sent even when the email field is empty, and the server's
                // reply decides whether the countdown starts.
                this.email = this.emailInput.getText().toString().trim();
                requestEmailCode();
                break;
            case R.id.user_agreement:
                PageJumper.openWebView(
                        this,
                        AppUtils.getStringRes(R.string.user_agreement),
                        ApiDomains.getApiUrl("/h5/guide/license"));
                break;
            case R.id.privacy_policy:
                PageJumper.openWebView(
                        this,
                        AppUtils.getStringRes(R.string.privacy_policy),
                        ApiDomains.getApiUrl("/h5/guide/privacy"));
                break;
            case R.id.reg_btn:
                this.email = this.emailInput.getText().toString().trim();
                String emailCode = this.codeInput.getText().toString().trim();
                String pwd = this.passwordInput.getText().toString().trim();
                // Trimmed values go straight to LoginManager without local empty checks. The
                // outcome arrives through the LoginView callbacks.
                LoginManager.getInstance().registerByEmail(this, this.email, emailCode, pwd);
                break;
        }
    }
}
