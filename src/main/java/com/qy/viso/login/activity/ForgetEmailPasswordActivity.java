/*
 * Resets an account password by email in two server round trips. The code button posts the email
 * to the email-code endpoint and, on a result of 1, starts a 60-second countdown that disables
 * that button. The OK button then posts the email, the code and both password entries to the reset
 * endpoint, and closes the screen when the result is 1. Both requests handle responses the same
 * way: dismiss the progress dialog, then either act on success or show the server's message, with
 * a network toast on failure. The single countDownTimer field is replaced on each start and
 * cancelled in onDestroy.
 */
package com.qy.viso.login.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.HashMap;

import analytics.Analytics;
import login.LoginManager;
import app.util.AppUtils;

/**
 * 邮箱找回密码页面
 */
public class ForgetEmailPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText emailInput;
    private EditText emailCodeInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private TextView codeGetButton;

    /**
     * Holds the latest countdown; startCountDown and onDestroy both go through cancelCountDown
     * before it is replaced or dropped.
     */
    private CountDownTimer countDownTimer;

    /**
     * Each field is trimmed before sending, so spaces at either end of a password are removed;
     * both password entries go to the server as password1 and password2.
     */
    private void submitReset() {

        String email = emailInput.getText().toString().trim();
        String code = emailCodeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String rePassword = passwordConfirmInput.getText().toString().trim();

        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("msg_code", code);
        params.put("password1", password);
        params.put("password2", rePassword);

        String resetUrl = ApiDomains.getApiUrl("/passport/find_email_password");
        HttpRestClient.post(resetUrl, new RequestParams(params), new TypedJsonResponseHandler<>(HttpBaseResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse resp) {
                dismissProgressDialog();
                // A result of 1 means success and the screen closes with no message; any other
                // value shows the server-supplied text and keeps the form.
                if (resp.getResult() == 1) {
                    finish();
                    return;
                }

                AppUtils.showMessage(resp.getMsg());
            }
        });
    }

    private void requestEmailCode() {
        // Opens the progress dialog that both response branches dismiss.
        loading(false);
        // Unlike submitReset, the email here is not trimmed, so surrounding spaces are sent as
        // typed.
        String email = emailInput.getText().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        // Marks this code request as being for password recovery, using the string "1".
        params.put("isFindPwd", "1");

        String resetUrl = ApiDomains.getApiUrl("/passport/email_code");
        HttpRestClient.post(resetUrl, new RequestParams(params), new TypedJsonResponseHandler<>(HttpBaseResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse resp) {
                dismissProgressDialog();
                if (resp.getResult() == 1) {
                    // Only a successful send starts the countdown, so a rejected request leaves
                    // the button enabled for another try.
                    startCountDown();
                    return;
                }

                AppUtils.showMessage(resp.getMsg());
            }
        });
    }

    private void startCountDown() {
        // Cancels any earlier timer first, so repeated successes never leave two timers writing to
        // the same button.
        cancelCountDown();
        // Runs for 60 seconds with a tick each second; the label shows whole seconds left by
        // integer division, e.g. 59400 ms left gives "59s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onFinish() {
                codeGetButton.setText(AppUtils.getStringRes(R.string.phone_code_get_again));
                codeGetButton.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                codeGetButton.setText(String.valueOf(millisUntilFinished / 1000) + "s");
            }
        };
        countDownTimer.start();
        // The button stays disabled until onFinish re-enables it and restores the get-again text.
        codeGetButton.setEnabled(false);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Cleared after cancelling, so a later call finds nothing to cancel.
        countDownTimer = null;
    }

    private void initViews() {
        emailInput = findViewById(R.id.email_input);
        emailCodeInput = findViewById(R.id.email_code_input);
        passwordInput = findViewById(R.id.email_password_input);
        passwordConfirmInput = findViewById(R.id.email_password_input2);
        codeGetButton = findViewById(R.id.email_code_get);
        codeGetButton.setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.top_bar_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes the three clickable views wired in initViews: the code request, the reset
        // submission and back.
        switch (v.getId()) {
            case R.id.email_code_get: {
                requestEmailCode();
                break;
            }
            case R.id.ok_btn:
                submitReset();
                break;
            case R.id.top_bar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_email_password);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog, clears the LoginManager view and stops the countdown
        // before the activity goes away.
        dismissProgressDialog();
        LoginManager.getInstance().setView(null);
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is reported under "RegPage"; onPause ends the same page, so each resume is
        // paired with one pause.
        Analytics.onPageStart("RegPage");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPageEnd("RegPage");
    }
}
