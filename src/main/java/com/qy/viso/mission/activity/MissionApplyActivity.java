/*
 * Runs the wait screen shown while a match is pending. The screen is kept awake, looping music
 * plays only while it is in the foreground, and a server prompt is fetched once during setup.
 * onCreate then takes one of two paths: a local countdown that posts an event and closes, or a
 * server registration followed by a self-repeating tick on tickHandler. succeeded is the shared
 * flag between showSuccess and onDestroy that decides whether a leave request is posted when the
 * screen closes.
 */
package com.qy.viso.mission.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.MissPromptTextBean;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.main.bean.EventMissionNumBean;

import java.io.IOException;
import java.util.HashMap;

import locale.LanguageManager;
import org.greenrobot.eventbus.EventBus;
import immersion.ImmersionBarHelper;
import app.util.AppUtils;
import app.util.StoragePaths;
import app.AppContext;

/**
 * Matching wait screen. Users with sex 1 run a local countdown and leave when it expires. Other
 * users register through /social/GirlMission/ask and then send periodic ticks. Closing the screen
 * before showSuccess sends a leave request.
 */
public class MissionApplyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private SimpleDraweeView ballView;

    private CountDownTimer countDownTimer;  // 倒计时，超时主动离开匹配
    /**
     * Exists only between onResume and onPause: built and started in onResume, released and nulled
     * in onPause, so each return to the foreground gets a fresh player.
     */
    private MediaPlayer mediaPlayer;
    private View waitingView;
    private View successView;
    private View successContent;
    private ImageView leftPhoto;  // 左侧头像
    private ImageView rightPhoto;  // 右侧头像
    private TextView promptText;
    private TextView hintLogout;
    /**
     * Set only by showSuccess. Once true, onDestroy stops sending leave requests, so a matched user
     * is not pulled out of matching when the screen closes.
     */
    private boolean succeeded = false;
    private TextView countdownText;
    /**
     * Read once when the timer is built in onCreate; 60 gives a 60 × 1000 = 60000 ms countdown
     * ticking every 1000 ms.
     */
    private int countdownSeconds = 60;

    @Override
    protected void initImmersionBar() {
        ImmersionBarHelper.with(this).statusBarDarkFont(false, 0.2f).init();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener in initViews, so its finish leads
        // straight into the leave logic in onDestroy.
        switch (v.getId()) {
            case R.id.mission_back:
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_apply);

        // Keeps the display from sleeping while the user waits for a match, which can take the
        // full countdown or longer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViews();

        // Without this extra the left avatar keeps whatever the layout defines.
        if (getIntent().hasExtra("talnevia")) {
            String talnevia = getIntent().getStringExtra("talnevia");
            AppUtils.loadCircleImage(AppContext.getContext(), talnevia, 0, leftPhoto);
        }

        // On a fresh activity the field is still null; the check only ensures that no second timer
        // runs alongside the one built below.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (UserLoginInfo.getInstance().getSex() == 1) {
            // 男生端，倒计时结束后离开匹配界面
            countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    if (countdownText != null) {
                        // Integer division drops the milliseconds, so 42300 ms remaining is shown
                        // as "42s".
                        countdownText.setText(String.valueOf(l / 1000 + "s"));
                    }
                }

                @Override
                public void onFinish() {
                    //通知任务页面主动离开模式状态

                    EventMissionNumBean eventMissionNumBean = new EventMissionNumBean();
                    // Type 1 tells subscribers the user left by timeout. The finish that follows
                    // triggers onDestroy, and because succeeded is still false, leaveMission is
                    // sent there.
                    eventMissionNumBean.setType(1);
                    EventBus.getDefault().post(eventMissionNumBean);
                    finish();
                    // Clears the reference so the null-guarded cancel in onDestroy, which this
                    // finish triggers, has nothing left to do.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            };
            countDownTimer.start();
        } else {
            // 女生端，开始匹配并定时通知服务端
            askGirlMission();
            // The tick interval is StoragePaths.mode seconds; with 5 the first tick goes out after
            // 5000 ms, and with 0 or a negative value no ticks are scheduled at all.
            if (StoragePaths.mode > 0) {
                tickHandler.sendEmptyMessageDelayed(0, (long) StoragePaths.mode * 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and drops every pending tickHandler message, so no tick request or
        // view update runs against a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }

        // Every close before a match leaves the queue, whether from back, the close button or
        // timer expiry; a brief pause keeps the user matched. The endpoint is chosen by the same
        // sex check that picked the start path in onCreate.
        if (!succeeded && isFinishing()) {
            if (UserLoginInfo.getInstance().getSex() == 1) {
                leaveMission();
            } else {
                leaveGirlMission();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops the looping music whenever the screen leaves the foreground;
        // nulling lets onResume build a new player.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mediaPlayer = new MediaPlayer();
        // The raw resource is read through a descriptor with offset and length, and prepare is
        // synchronous, so start can run right after.
        AssetFileDescriptor afd = this.getResources().openRawResourceFd(R.raw.mission_music);
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Loops until onPause releases the player.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    private void initViews() {
        backButton = findViewById(R.id.mission_back);
        backButton.setOnClickListener(this);

        ballView = findViewById(R.id.mission_ball_view);
        hintLogout = findViewById(R.id.hint_logout);
        countdownText = findViewById(R.id.tv_countdown);
        AppUtils.loadLocalImage(ballView, R.drawable.webp_mission_ball);

        waitingView = findViewById(R.id.mission_waiting_view);
        successView = findViewById(R.id.mission_success_view);
        successContent = findViewById(R.id.mission_success_view_content);
        leftPhoto = findViewById(R.id.mission_success_photo_view_left);
        rightPhoto = findViewById(R.id.mission_success_photo_view_right);

        promptText = findViewById(R.id.tv_PromptText);

        // Requested once during setup, for both sexes; the response fills promptText and, for sex
        // 1, hintLogout.
        loadPromptText();
    }

    // 通知服务器端，用户开始匹配
    private void askGirlMission() {
        // Auth parameters only; the response is ignored, so neither a failed registration nor a
        // server error changes the screen.
        HashMap<String, String> parameters = AppUtils.buildAuthParams();
        RequestParams requestParams = new RequestParams(parameters);
        String url = ApiDomains.getApiUrl("/social/GirlMission/ask");
        HttpRestClient.post(url, requestParams, new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                // 无需任何处理
            }
        });
    }

    // 通知服务端，用户退出匹配状态
    private void leaveGirlMission() {
        HashMap<String, String> parameters = AppUtils.buildAuthParams();
        RequestParams requestParams = new RequestParams(parameters);
        String url = ApiDomains.getApiUrl("/social/GirlMission/leave");
        HttpRestClient.post(url, requestParams, new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                // 无需任何处理
            }
        });
    }

    // 定时通知服务端
    private void tickGirlMission() {
        // Sent from tickHandler message 0 every StoragePaths.mode seconds while this screen is
        // alive; the reply is ignored.
        HashMap<String, String> parameters = AppUtils.buildAuthParams();
        RequestParams requestParams = new RequestParams(parameters);
        String url = ApiDomains.getApiUrl("/social/GirlMission/tick");
        HttpRestClient.post(url, requestParams, new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                // 无需任何处理
            }
        });
    }

    // 通知服务器端，用户退出匹配
    private void leaveMission() {
        // Used only by onDestroy for sex 1, the same branch that ran the countdown.
        HashMap<String, String> parameters = AppUtils.buildAuthParams();
        RequestParams requestParams = new RequestParams(parameters);
        String url = ApiDomains.getApiUrl("/social/mission/leave");
        HttpRestClient.post(url, requestParams, new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                // 无需任何处理
            }
        });
    }

    private void loadPromptText() {
        HashMap<String, String> parameters = AppUtils.buildAuthParams();
        // Adds the current language code, platform and app name on top of the auth parameters so
        // the server can pick the prompt wording.
        parameters.put("lang", LanguageManager.getInstance().getCurrentLanguageCode());
        parameters.put("deviceSystemName", "android");
        parameters.put("_app", "viso");

        RequestParams requestParams = new RequestParams(parameters);
        String url = ApiDomains.getApiUrl("/social/mission/getMissionPromptText");
        HttpRestClient.post(url, requestParams, new TypedJsonResponseHandler(MissPromptTextBean.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                // Only result 1 updates views; any other result, or a failed request, leaves the
                // texts set in the layout.
                if (httpResponse.getResult() == 1) {
                    MissPromptTextBean missPromptTextBean = (MissPromptTextBean) httpResponse;
                    // An empty or missing msg keeps the layout's default prompt instead of
                    // blanking it.
                    if (missPromptTextBean.getData() != null && !TextUtils.isEmpty(missPromptTextBean.getData().getMsg()))
                        promptText.setText(missPromptTextBean.getData().getMsg());

                    // The extra hint appears only for sex 1 and only with a non-empty msgExt;
                    // otherwise hintLogout keeps its layout visibility.
                    if (UserLoginInfo.getInstance().getSex() == 1 && missPromptTextBean.getData() != null
                            && !TextUtils.isEmpty(missPromptTextBean.getData().getMsgExt())) {
                        hintLogout.setVisibility(View.VISIBLE);
                        hintLogout.setText(missPromptTextBean.getData().getMsgExt());
                    }

                }
            }
        });
    }


    // 0：定时通知服务端；1：隐藏提示文字
    Handler tickHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int whatType = msg.what;
            switch (whatType) {
                case 0:
                    tickGirlMission();
                    // Each tick schedules the next, so ticks repeat until onDestroy removes the
                    // messages; with mode 5 they go out at 5 s, 10 s, 15 s and so on.
                    tickHandler.sendEmptyMessageDelayed(0, (long) StoragePaths.mode * 1000);
                    break;
                case 1:
                    // Hides the prompt line once message 1 is handled.
                    promptText.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switches to the matched layout. The countdown is cancelled first so a timeout cannot fire
     * after a match. succeeded is set before the screen closes so no leave request follows. The
     * success content then scales from 0 to full size over 800 ms at a linear rate.
     */
    public void showSuccess(String userName, String userAvatar) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        this.succeeded = true;

        // The partner avatar goes on the right. The left side was filled in onCreate from the
        // "talnevia" extra, when that extra is present.
        AppUtils.loadCircleImage(AppContext.getContext(), userAvatar, 0, rightPhoto);
        // Swaps the layouts before the animation so the content is visible while it grows.
        waitingView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);

        // 缩放动画
        PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", 0.f, 1.f);
        PropertyValuesHolder valuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", 0.f, 1.f);
        ObjectAnimator animator =
                ObjectAnimator.ofPropertyValuesHolder(successContent, valuesHolder1, valuesHolder2).setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }
}
