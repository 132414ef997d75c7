/*
 * Binds an email address to the current account. The user asks for a code sent to the email, and a
 * 60-second countdown blocks repeat requests. The user then submits the email, code and password.
 * Both requests use AppUtils.buildAuthParams. A successful bind returns the email to the caller
 * with RESULT_OK. The LoginManager.LoginView callbacks show or hide loading, open the next page,
 * and close on login success.
 */
package com.qy.viso.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
 * Email binding screen. It also implements LoginView, so LoginManager can drive loading state and
 * navigation through it.
 */
public class EmailBindActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginView {
    /**
     * Trimmed email captured on the last click of the code or submit button.
     */
    private String email;
    private TextView sendCodeButton;
    private EditText emailInput;
    private EditText codeInput;
    private EditText passwordInput;

    /**
     * Only one timer at a time. It is reset through cancelCountdown and cancelled in onDestroy so
     * it stops updating the button after the screen is gone.
     */
    private CountDownTimer countDownTimer;


    /**
     * Sends the email as typed, with the trimmed code and password, on top of the auth parameters.
     * On result 1 it returns the email text in the "email" extra with RESULT_OK. Any other result
     * shows the server message and keeps the screen open.
     */
    private void submitBind() {
        loading(false);
        String account = emailInput.getText().toString();
        String code = codeInput.getText().toString().trim();
        HashMap paramsMap = AppUtils.buildAuthParams();
        paramsMap.put("email", account);
        paramsMap.put("code", code);
        paramsMap.put("password", passwordInput.getText().toString().trim());
        String url = ApiDomains.getApiUrl("/passport/bindEmail");
        RequestParams params = new RequestParams(AppUtils.textParams(paramsMap));
        HttpRestClient.post(url, params, new TypedJsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onFailure(Throwable arg0) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgressDialog();
                if (response.getResult() != 1) {
                    AppUtils.showMessage(response.getMsg());
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("email", emailInput.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Requests a verification code for the typed email. The countdown starts only when the server
     * answers with result 1. Network errors and other results leave the button enabled.
     */
    private void requestEmailCode() {
        loading(false);
        String account = emailInput.getText().toString();
        HashMap paramsMap = AppUtils.buildAuthParams();
        paramsMap.put("email", account);
        String url = ApiDomains.getApiUrl("/passport/email_code_v2");
        RequestParams params = new RequestParams(AppUtils.textParams(paramsMap));
        HttpRestClient.post(url, params, new TypedJsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onFailure(Throwable arg0) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgressDialog();
                if (response.getResult() != 1) {
                    AppUtils.showMessage(response.getMsg());
                    return;
                }
                startCountdown();
            }
        });
    }

    private void bindViews() {
        sendCodeButton = (TextView) findViewById(R.id.email_code_get);
        sendCodeButton.setOnClickListener(this);
        emailInput = (EditText) findViewById(R.id.login_email_input);
        codeInput = (EditText) findViewById(R.id.email_code_input);
        passwordInput = (EditText) findViewById(R.id.login_password_input);
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        findViewById(R.id.reg_btn).setOnClickListener(this);
    }

    /**
     * Cancels any earlier timer first, so two timers never write to the button. It runs 60 seconds
     * with a 1-second tick; a tick with 42500 ms left shows "42s". The button stays disabled until
     * onFinish re-enables it with the retry text.
     */
    private void startCountdown() {
        cancelCountdown();
        this.countDownTimer = new CountDownTimer(1000 * 60L, 1000L) {

            @Override
            public void onFinish() {
                sendCodeButton.setText(AppUtils.getStringRes(R.string.phone_code_get_again));
                sendCodeButton.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(String.valueOf((millisUntilFinished / 1000L) + "s"));
            }
        };
        this.countDownTimer.start();
        sendCodeButton.setEnabled(false);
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
        setContentView(R.layout.activity_email_bind);
        bindViews();
    }

    @Override
    protected void onDestroy() {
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
        // Analytics page tracking under the name "RegPage", paired with onResume.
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
                // A code is requested only when the trimmed email is non-empty; otherwise the tap
                // does nothing.
                this.email = this.emailInput.getText().toString().trim();
                if (!TextUtils.isEmpty(this.email)) {
                    requestEmailCode();
                }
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
                // Submits only when the email, code and password are all non-empty after trimming.
                // Otherwise the tap is ignored without a message.
                if (!TextUtils.isEmpty(this.email) && !TextUtils.isEmpty(emailCode) && !TextUtils.isEmpty(this.passwordInput.getText().toString().trim())) {
                    submitBind();
                    break;
                }
        }
    }
}
