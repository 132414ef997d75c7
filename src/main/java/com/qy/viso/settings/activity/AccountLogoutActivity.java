/*
 * Account deletion runs in two steps inside this one activity class, and which step runs depends
 * on whether the starting intent carries a "phone" extra. Without it the screen asks for the
 * password and posts it to /passport/checkPwd; on result 1 it starts a new instance of itself,
 * passing the server message as the phone extra. With it the screen asks for a numeric SMS code,
 * sends one right away, runs a 180-second resend countdown, and posts the code to
 * /passport/cancer_submit. On success it logs out, closes the tracked activities and opens the
 * login screen. Each request shows a progress dialog that both of its callbacks dismiss first.
 */
package com.qy.viso.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import lifecycle.ActivityTracker;
import login.LoginManager;
import app.util.AppUtils;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.DoubleUtils;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.login.activity.LoginActivity;

import java.util.HashMap;

public class AccountLogoutActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private EditText inputView;
    private TextView getCodeView;
    private TextView submitView;
    private String phone;
    /**
     * The resend countdown is replaced after each successful send and cancelled in onDestroy so it
     * does not tick after the activity is gone.
     */
    private CountDownTimer timer;

    private void verifyPassword() {
        // The progress state is shown before the request goes out; onFailure and onSuccess each
        // dismiss it before doing anything else.
        loading(false);
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("password", inputView.getText().toString());
        HttpRestClient.post(ApiDomains.getApiUrl("/passport/checkPwd"),
                new RequestParams(params), new TypedJsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
                    @Override
                    public void onFailure(Throwable throwable) {
                        dismissProgressDialog();
                        AppUtils.showToastRes(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse httpBaseResponse) {
                        dismissProgressDialog();
                        if (httpBaseResponse.getResult() == 1) {
                            Intent intent = new Intent(AccountLogoutActivity.this, AccountLogoutActivity.class);
                            // On success the response message is used as the phone number, which
                            // the next step shows in its title and uses to pick its mode.
                            intent.putExtra("phone", httpBaseResponse.getMsg());
                            startActivity(intent);
                        } else {
                            AppUtils.showToast(httpBaseResponse.getMsg());
                        }
                    }
                });
    }

    private void sendPhoneCode() {
        loading(false);
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("code_type", "11");
        HttpRestClient.post(ApiDomains.getApiUrl("/passport/phone_code"),
                new RequestParams(params), new TypedJsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
                    @Override
                    public void onFailure(Throwable throwable) {
                        dismissProgressDialog();
                        AppUtils.showToast(getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse httpBaseResponse) {
                        dismissProgressDialog();
                        if (httpBaseResponse.getResult() == 1) {
                            // The old countdown is cancelled first so two timers never write to
                            // the same view.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new CountDownTimer(180 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Adding 500 ms rounds to the nearest second, e.g. 179,600 ms
                                    // gives (179,600 + 500) / 1000 = 180, so "180S", and 2,400 ms
                                    // gives 2.
                                    int milles = (int) ((millisUntilFinished + 500) / 1000);
                                    getCodeView.setText(String.valueOf(milles+"S"));
                                }

                                @Override
                                public void onFinish() {
                                    getCodeView.setText(R.string.retry_send);
                                    getCodeView.setClickable(true);
                                }
                            };
                            // The resend view stays unclickable until onFinish makes it clickable
                            // again, so a new code cannot be asked for mid-countdown.
                            getCodeView.setClickable(false);
                            timer.start();
                        } else {
                            AppUtils.showToast(httpBaseResponse.getMsg());
                        }
                    }
                });
    }

    private void initViews() {
        View back = findViewById(R.id.top_back);
        back.setOnClickListener(this);
        TextView mTopTitle = (TextView)findViewById(R.id.top_title);
        mTopTitle.setText(R.string.user_logout);

        titleView = findViewById(R.id.activity_account_logout_title);
        inputView = findViewById(R.id.activity_account_logout_input);
        getCodeView = findViewById(R.id.activity_account_logout_get_code);
        submitView = findViewById(R.id.activity_account_logout_btn);
        submitView.setOnClickListener(this);
    }

    private void submitLogout() {
        loading(false);
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("msg_code", inputView.getText().toString());
        HttpRestClient.post(ApiDomains.getApiUrl("/passport/cancer_submit"),
                new RequestParams(params), new TypedJsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
                    @Override
                    public void onFailure(Throwable throwable) {
                        dismissProgressDialog();
                        AppUtils.showToast(getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse httpBaseResponse) {
                        dismissProgressDialog();
                        if (httpBaseResponse.getResult() == 1) {
                            // The session is cleared before the tracked activities close and the
                            // login screen starts; this activity then finishes itself with the
                            // slide-in transition.
                            LoginManager.getInstance().logout();

                            ActivityTracker.closeAll(AccountLogoutActivity.this);

                            Intent intent = new Intent(AccountLogoutActivity.this,
                                    LoginActivity.class);
                            AccountLogoutActivity.this.startActivity(intent);
                            AccountLogoutActivity.this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
                            AccountLogoutActivity.this.finish();
                        } else {
                            AppUtils.showToast(httpBaseResponse.getMsg());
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
            case R.id.activity_account_logout_input:
                AppUtils.setKeyboardVisible(true, this, inputView);
                break;
            case R.id.activity_account_logout_get_code:
                // The fast-double-click check stops a second tap from posting a duplicate request.
                if (DoubleUtils.isFastDoubleClick()) return;
                sendPhoneCode();
                break;
            case R.id.activity_account_logout_btn:
                if (DoubleUtils.isFastDoubleClick()) return;
                // An empty phone means the first step, so the button checks the password;
                // otherwise it submits the SMS code.
                if (TextUtils.isEmpty(phone)) {
                    verifyPassword();
                } else {
                    submitLogout();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_logout);
        initViews();

        // The phone extra decides the mode for the whole screen; only the second step shows the
        // resend view and attaches its click handler, while the first step hides it entirely.
        phone = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(phone)) {
            titleView.setText(R.string.verification_your_pwd);
            inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            submitView.setText(R.string.next_step);
            getCodeView.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.please_input_bind_phone_code, phone));
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            submitView.setText(R.string.confirm_logout);
            getCodeView.setVisibility(View.VISIBLE);
            getCodeView.setOnClickListener(this);
            // Entering the second step sends a code at once, which also starts the countdown.
            sendPhoneCode();
        }
        inputView.requestFocus();
        AppUtils.setKeyboardVisible(true, this, inputView);
        // Tapping the input runs onClick, which shows the keyboard again if it was hidden.
        inputView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
