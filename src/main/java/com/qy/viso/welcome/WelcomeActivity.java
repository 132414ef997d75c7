/*
 * Launch screen. onCreate may close at once when it is relaunched into an existing task. Otherwise
 * it sets up the splash views and calls intoApp. A logged-in user triggers the config request, and
 * its callback classes in this package drive the rest through the package-visible handler,
 * jumpRunnable, delayMillis, splashImage, skipButton and jumpToNext. A user who is not logged in
 * goes straight to LoginActivity.
 */
package com.qy.viso.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.pay.PayProportionResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.login.activity.LoginActivity;
import com.qy.viso.main.activity.MainActivity;

import java.util.HashMap;

import app.location.PageJumper;
import app.location.PageTransition;
import app.util.AppUtils;
import app.util.ClipboardUtil;
import core.SpUtils;

/**
 * 此类描述的是启动界面
 */
public class WelcomeActivity extends BaseActivity{

    /** 延迟时间2秒 */
    int delayMillis = 2000;
    /**
     * new Handler() binds to the looper of the constructing thread, which for an activity is the
     * main thread. Posted jumps therefore run where UI work is allowed.
     */
    Handler handler = new Handler();

    /**
     * 进应用
     */
    private void intoApp() {
        Log.d("SplashActivity", "xdf welcome intoApp start");
        // The invite code is saved before the login check, so it is stored on both paths.
        saveInviteCode();
        HttpRestClient.initBuvid();
        // On this path the activity stays open until InitConfigCallback calls jumpToNext or posts
        // jumpRunnable.
        if (UserLoginInfo.getInstance().isLogin()) {
            requestInitConfig();
        } else {
            if (shouldBlockIntoApp()) {
                return;
            } else {
                Log.d("SplashActivity", "xdf welcome intoApp start login");
                startActivity(new Intent(this, LoginActivity.class));
                Log.d("SplashActivity", "xdf welcome intoApp finishing");
                finish();
                PageTransition.fadeIn(this);
            }
        }
        Log.d("SplashActivity", "xdf welcome intoApp end");
    }

    private boolean shouldBlockIntoApp() {
        return false;
    }

    private void requestInitConfig() {
        HashMap params = AppUtils.buildAuthParams();
        String url = ApiDomains.getApiUrl("/cfg/initCfg");
        // The callback gets PayProportionResponse.class so the reply is parsed into that type,
        // which onSuccess then casts.
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(params)), new InitConfigCallback(this, PayProportionResponse.class));
    }

    /**
     * A non-empty uriType, from an ad tap, opens MainActivity with jump_key and jump_value extras.
     * A null type, from skip, the timer or a no-ad success, uses PageJumper's main intent and
     * forwards any notification bundle and pushMsg. Either way this screen finishes.
     */
    final void jumpToNext(String uriType, final String uriParams) {
        final Intent intent;
        if (!TextUtils.isEmpty(uriType)) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("jump_key", uriType);
            intent.putExtra("jump_value", uriParams);
        } else {
            intent = PageJumper.getMainIntent(this);
            if (getIntent().getBundleExtra("notification_extra_bundle") != null) {
                intent.putExtra("notification_extra_bundle", getIntent().getBundleExtra("notification_extra_bundle"));
            }

            // pushMsg starts as "", so this extra is empty unless an FCM payload was parsed.
            intent.putExtra("pushMsg", pushMsg);
        }
        startActivity(intent);
        finish();
        PageTransition.fadeIn(this);
    }

    private String pushMsg = "";
    /**
     * An empty payload leaves pushMsg unchanged. A payload without "msgPush" sets it to null,
     * since fastjson's getString returns null for a missing key.
     */
    private void parsePushMsg(String payload) {
        if (!TextUtils.isEmpty(payload)) {
            com.alibaba.fastjson.JSONObject payloadJson = com.alibaba.fastjson.JSON.parseObject(payload);
            pushMsg = payloadJson.getString("msgPush");
        }
    }

    private void saveInviteCode() {
        SpUtils sp = SpUtils.getInstance(VISOApplication.getInstance().getApplicationContext(), "file_settings");
        String code = ClipboardUtil.getFromUid(this);
        sp.putString("msg_invite_code", code);
    }

    /**
     * Timed fallback posted with delayMillis. Ad tap, skip and onDestroy remove it so it cannot
     * jump a second time.
     */
    Runnable jumpRunnable = new Runnable() {
        public void run() {
            jumpToNext(null, null);
        }
    };

    @Override
        protected void onCreate(Bundle savedInstanceState) {
            Log.d("SplashActivity", "xdf welcome onCreate start");
            super.onCreate(savedInstanceState);

            Intent intent = getIntent();

            if (!isTaskRoot()) {
                // 已有任务栈时再次从桌面启动，直接关闭本页
                String action = intent.getAction();
                // Finishing before setContentView on a launcher MAIN intent brings the existing
                // task forward instead of stacking a second splash.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }

            setContentView(R.layout.activity_start);
            // The views are looked up before intoApp, because AdImageTarget later uses splashImage
            // and skipButton.
            splashImage = (ImageView) findViewById(R.id.startimg);
            skipButton = findViewById(R.id.jump_start);

            intoApp();

           // An FCM launch intent's payload is parsed into pushMsg, which jumpToNext forwards.
           if (NIMClient.getService(MixPushService.class).isFCMIntent(intent)) {
               parsePushMsg(NIMClient.getService(MixPushService.class).parseFCMPayload(intent));
           }

            Log.d("SplashActivity", "xdf welcome onCreate end");
        }

    @Override
    protected void initImmersionBar() {

    }

    ImageView splashImage;
        TextView skipButton;

    @Override
    protected void onDestroy() {
        // Removing the pending jump stops it from starting an activity after this one is
        // destroyed.
        handler.removeCallbacks(jumpRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press ends the whole process with System.exit(0). Held-key repeats fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
