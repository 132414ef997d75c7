/*
 * Loads the page at the logged-in user's getCancer_url into a progress web view, sending the
 * account's auth parameters as a POST body on the first load and on each navigation to the same
 * scheme, host and port. When started with the account_logout extra it also shows a logout button
 * that stays gray and unclickable through a 15-second countdown, then becomes active. Tapping it
 * asks the server via cancer_check whether the account may proceed and opens AccountLogoutActivity
 * on result 1. Back navigation walks the web history before finishing.
 */
package com.qy.viso.settings.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.ProgressWebView;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import app.util.AppUtils;
import app.dorlenor.SafeWebViewClient;
import app.util.DeviceInfo;
import login.LoginManager;

import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private TextView titleView;
    private ProgressWebView webView;
    private CountDownTimer countDownTimer;
    private TextView logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_webview_layout);
        bindViews();
        setupWebView();
    }

    private void setupWebView() {
        backLayout.setOnClickListener(this);
        // Read once here and reused for every same-origin navigation, so the body reflects the
        // login state when the screen opened.
        final String authParams = LoginManager.getInstance().getAuthParams();
        final String startUrl = UserLoginInfo.getInstance().getCancer_url();
        webView.getSettings().setJavaScriptEnabled(true);
        // Offline, cached pages are used when available; online, this setting is replaced by
        // LOAD_NO_CACHE just before the first load.
        if (DeviceInfo.isNetworkConnected(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebChromeClientListener(new ProgressWebView.WebChromeClientListener() {
            // Shows the alert text through the app's message display instead of a browser dialog;
            // confirm() is called so the page's script continues.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AppUtils.showMessage(message);
                result.confirm();
                return true;
            }
        });
        webView.setWebViewClient(new SafeWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Posting defers the load until after this callback returns, and returning true
                // stops the WebView's own load so only this one runs.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same-origin links are reloaded as a POST with the auth body; other
                        // origins get a plain GET without it.
                        if (isSameOrigin(url, startUrl)) {
                            webView.postUrl(url, EncodingUtils.getBytes(authParams, "UTF-8"));
                        } else {
                            webView.loadUrl(url);
                        }
                    }
                });
                return true;
            }
        });
        if (DeviceInfo.isNetworkConnected(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.postUrl(startUrl, EncodingUtils.getBytes(authParams, "UTF-8"));
    }

    /**
     * Returns false for a null input or a base without host or scheme. Ports compare as Uri
     * reports them, so a URL with an explicit 443 and one with no port (-1) count as different
     * origins.
     */
    private static boolean isSameOrigin(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return base.getHost() != null && base.getScheme() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Overridden with an empty body, so whatever the base class does here is skipped for this
     * screen.
     */
    @Override
    protected void initImmersionBar() {
    }

    public void checkAccountLogout() {
        HashMap queryMap = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/passport/cancer_check"), new RequestParams(AppUtils.textParams(queryMap)),
                new TypedJsonResponseHandler(HttpBaseResponse.class) {
                    // Network failures are ignored without a message; the button stays enabled for
                    // another try.
                    @Override
                    public void onFailure(Throwable error) {
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse responseData) {
                        if (responseData.getResult() == 1) {
                            startActivity(new Intent(HelpActivity.this, AccountLogoutActivity.class));
                        } else {
                            AppUtils.showMessage(responseData.getMsg());
                        }
                    }
                });

    }

    public void bindViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        logoutButton = (TextView) findViewById(R.id.account_logout_btn);
        boolean isLogout = getIntent().getBooleanExtra("account_logout", false);
        if (isLogout) {
            titleView.setText(getString(R.string.user_logout));
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setBackgroundResource(R.drawable.shape_rect_corners_50_eeeeee);
            logoutButton.setTextColor(getResources().getColor(R.color.gray_99));
            // Runs 15 s in 1 s ticks; the click listener is attached only in onFinish, so taps
            // before then do nothing.
            countDownTimer = new CountDownTimer(15000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds to the nearest second: 14997 ms left gives (14997 + 500) / 1000 = 15,
                    // and 1002 ms gives 1.
                    int seconds = (int) ((millisUntilFinished + 500) / 1000);
                    logoutButton.setText(
                            String.valueOf(AppUtils.getStringRes(R.string.user_logout) + "（" + seconds + "s）"));
                }

                @Override
                public void onFinish() {
                    logoutButton.setText(AppUtils.getStringRes(R.string.user_logout));
                    logoutButton.setBackgroundResource(R.drawable.btn_circle_bg_selector);
                    logoutButton.setTextColor(getResources().getColor(R.color.main_btn_text_color));
                    logoutButton.setOnClickListener(HelpActivity.this);
                }
            };
            countDownTimer.start();
        }
        webView = (ProgressWebView) findViewById(R.id.activity_webview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                // Mirrors onBackPressed so the toolbar back button also steps through page history
                // first.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.account_logout_btn:
                checkAccountLogout();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and onFinish from touching logoutButton after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
