/*
 * Runs a matching screen that publishes a camera or voice stream and polls a status endpoint every
 * five seconds. The poll fills in the online count, chat count, a recommendation count and an
 * avatar row. The GirlVideoMatchHelper singleton does the streaming work. onCreate configures it,
 * and setupWindowMode initialises it unless the screen is reopened from the floating window.
 * startLive gets an RTMP address from the server and starts publishing. The lifecycle methods
 * pause, resume or destroy the stream unless a floating view exists. The `matching` flag records
 * whether the matching UI is shown and decides what back does.
 */
package com.qy.viso.mission.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.FilterResponse;
import com.qy.viso.common.bean.http.GirlVideoMatchStartResponse;
import com.qy.viso.common.bean.http.GirlVideoMatchStatusResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.find.view.FilterDialog;
import com.qy.viso.mission.view.CameraPreviewFrameView;
import app.dialog.GirlVideoMatchTipsDialog;
import app.dialog.GirlVideoStartForbiddenDialog;
import app.location.PageJumper;
import app.util.AppUtils;
import live.girlmatch.GirlVideoMatchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GirlVideoMatchActivity extends BaseActivity implements View.OnClickListener, CameraPreviewFrameView.Listener {

    private CameraPreviewFrameView previewView;

    /**
     * Holds uid strings copied from the status response's faces; each status update clears and
     * refills it, and the adapter reads it directly.
     */
    private List users = new ArrayList();
    private boolean matching = false;   //是否正在匹配

    private View backBtn;           //返回按钮
    private View helpBtn;           //帮助按钮
    private RecyclerView usersList;    //用户列表
    private GirlVideoUsersAdapter usersAdapter;
    private TextView onlineText;        //在线人数
    private TextView chatNumText;       //通话人数
    private TextView tipsText;          //小提示
    private View beautyBtn;             //美颜按钮
    private View filterBtn;             //滤镜按钮
    private View windowBtn;             //悬浮窗按钮
    private View startBtn;              //开始按钮
    private TextView startTitleText;    //正在匹配...
    private TextView startTipsText;     //聊天室人数
    private View startCloseBtn;         //关闭按钮
    //true：音视频，false：语音
    private boolean videoAuth;
    /**
     * Read from preferences in onCreate. When videoAuth is false or audioOnly is true, the preview
     * is hidden and the titles use voice wording.
     */
    private boolean audioOnly;

    /**
     * Created in onCreate and set to null by stopRefresh, after which onResume and onPause skip
     * polling.
     */
    private Handler handler;
    /**
     * Re-posts itself after each run, so polling continues until onPause or stopRefresh removes
     * it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshStatus();
            handler.postDelayed(refreshTask,REFRESH_INTERVAL);
        }
    };

    // 刷新整个主播状态的时长
    private final static int REFRESH_INTERVAL = 5 * 1000;

    /**
     * Preview gestures are not consumed here.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScale(float scaleFactor) {
        return false;
    }

    private class GirlVideoUsersAdapter extends RecyclerView.Adapter<UserViewHolder> {

        @Override
        public int getItemCount() {
            return users == null ? 0 : users.size();
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            // Each item is a uid string, and the avatar thumbnail is loaded from it.
            String uid = (String) users.get(position);
            AppUtils.loadThumbnail(holder.avatar, uid);
        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.girl_video_match_users_item, parent, false);
            return new UserViewHolder(v);
        }
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;

        UserViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.talnevia_view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_girl_video_match);

        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        previewView = (CameraPreviewFrameView) findViewById(R.id.activity_girl_video_match_preview_parent);
        // The log file started here is stopped in onDestroy.
        StreamingEnv.setLogLevel(Log.INFO);
        StreamingEnv.startLogFile();

        handler = new Handler();

        initViews();

        // Camera and profile are configured before setupWindowMode, which may call initStreaming
        // with previewView.
        GirlVideoMatchHelper.getInstance().configureCamera();
        GirlVideoMatchHelper.getInstance().configureStreamingProfile();

        // Both preferences default to false, so a user with neither value set is treated as voice
        // only.
        videoAuth = (Boolean) UserLoginInfo.getInstance().getSpUtils().get("fast_chat_audio_Auth", false);
        audioOnly = (Boolean) UserLoginInfo.getInstance().getSpUtils().get("fast_chat_audio", false);

        setupWindowMode();

        //首次进入显示tips
        boolean firstTips = ((Boolean) UserLoginInfo.getInstance().getSpUtils().get("girl_video_match_tips", true));
        // The flag defaults to true and is set to false after the first showing, so the tips
        // dialog appears only once.
        if (firstTips) {
            new GirlVideoMatchTipsDialog(this).show();
            UserLoginInfo.getInstance().getSpUtils().put("girl_video_match_tips", false);
        }

        //有视频功能，并且是需要显示视频的
        if(videoAuth){
            // The preview is visible only for videoAuth true with audioOnly false. For example,
            // videoAuth true with audioOnly true gives GONE.
            if(audioOnly){
                previewView.setVisibility(View.GONE);
            }else{
                previewView.setVisibility(View.VISIBLE);
            }
        }else{
            previewView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // destroyStreaming also runs here, so a finish not started by exitActivity still releases
        // streaming, unless the match goes on in the floating window.
        StreamingEnv.stopLogFile();
        if (GirlVideoMatchHelper.getInstance().getFloatingView() == null)
            GirlVideoMatchHelper.getInstance().destroyStreaming();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // handler can already be null here if stopRefresh ran.
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posting at once gives an immediate refresh, then one every REFRESH_INTERVAL while the
        // activity stays resumed.
        if (handler != null && refreshTask != null) {
            handler.post(refreshTask);
        }

        // onStart also calls resumeStreaming, so a return to the foreground calls it twice in a
        // row.
        GirlVideoMatchHelper.getInstance().resumeStreaming();
    }

    @Override
    protected void onStart() {
        super.onStart();

        GirlVideoMatchHelper.getInstance().resumeStreaming();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // With a floating view open the stream is not paused, so it keeps publishing while this
        // screen is stopped.
        if (GirlVideoMatchHelper.getInstance().getFloatingView() == null)
            GirlVideoMatchHelper.getInstance().pauseStreaming();
    }

    @Override
    public void onBackPressed() {
        // The first back press while matching only leaves the matching state; a second one exits.
        if (matching) {
            stopMatching();
        } else {
            exitActivity(true);
        }
    }

    /**
     * Both paths stop polling for good by nulling handler. fromUser true destroys streaming at
     * once, while false (after the floating window opens) leaves the stream to the floating view.
     */
    private void exitActivity(boolean fromUser) {
        finish();
        stopRefresh();

        if (fromUser)
            GirlVideoMatchHelper.getInstance().destroyStreaming();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.activity_girl_video_match_help:
                PageJumper.openWebView(this, "", ApiDomains.getApiUrl("/event/jump/match_skill"));
                break;
            case R.id.activity_girl_video_match_beauty:
                GirlVideoMatchHelper.getInstance().showBeautyPanel(view);
                break;
            case R.id.activity_girl_video_match_filter:
                // Fast repeated taps on the filter and window buttons are dropped.
                if (DoubleUtils.isFastDoubleClick()) {
                    return;
                }
                showFilterDialog();
                break;
            case R.id.activity_girl_video_match_window:
                if (DoubleUtils.isFastDoubleClick()) {
                    return;
                }
                // Checks the overlay permission with request code 100. On success it shows the
                // floating view and exits without destroying streaming; on failure it offers a
                // dialog that leads to settings.
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onFailed(int method, List permissions) {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(GirlVideoMatchActivity.this)
                                .setTitle(AppUtils.getStringRes(R.string.friendly_reminder))
                                .setMessage(AppUtils.getStringRes(R.string.float_window_permission))
                                .setPositiveButton(AppUtils.getStringRes(R.string.go_to_setting))
                                .show();
                    }

                    @Override
                    public void onSucceed(int method, List permissions) {
                        GirlVideoMatchHelper.getInstance().showFloatingView();
                        exitActivity(false);
                    }
                }).checkSystemAlertWindowPermission(this, 100);
                break;
            case R.id.activity_girl_video_match_start:
                startLive();
                break;
            case R.id.activity_girl_video_match_start_close:
                stopMatching();
                break;
            default:
                break;
        }
    }

    private void stopRefresh() {
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
            handler = null;
        }
    }

    private void initViews() {
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        helpBtn = findViewById(R.id.activity_girl_video_match_help);
        helpBtn.setOnClickListener(this);

        usersList = (RecyclerView) findViewById(R.id.activity_girl_video_match_users);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        usersList.setLayoutManager(linearLayoutManager);
        // Adds 5 dp on each side of every avatar, so neighbouring avatars end up 10 dp apart.
        usersList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = ScreenUtil.dip2px(5.0F);
                outRect.right = ScreenUtil.dip2px(5.0F);
            }
        });
        usersAdapter = new GirlVideoUsersAdapter();
        usersList.setAdapter(usersAdapter);

        onlineText = (TextView) findViewById(R.id.activity_girl_video_match_online);
        chatNumText = (TextView) findViewById(R.id.activity_girl_video_match_chatnum);

        tipsText = (TextView) findViewById(R.id.activity_girl_video_match_tips);

        beautyBtn = findViewById(R.id.activity_girl_video_match_beauty);
        beautyBtn.setOnClickListener(this);

        filterBtn = findViewById(R.id.activity_girl_video_match_filter);
        filterBtn.setOnClickListener(this);

        windowBtn = findViewById(R.id.activity_girl_video_match_window);
        windowBtn.setOnClickListener(this);

        startBtn = findViewById(R.id.activity_girl_video_match_start);
        startBtn.setOnClickListener(this);

        startTitleText = (TextView) findViewById(R.id.activity_girl_video_match_start_title);
        startTipsText = (TextView) findViewById(R.id.activity_girl_video_match_start_tips);
        startCloseBtn = findViewById(R.id.activity_girl_video_match_start_close);
        startCloseBtn.setOnClickListener(this);
    }

    /**
     * Called after publishing starts, or directly when the screen is reopened from the floating
     * window. The filter button becomes INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    private void showMatchingState() {
        beautyBtn.setVisibility(View.GONE);
        filterBtn.setVisibility(View.INVISIBLE);
        windowBtn.setVisibility(View.VISIBLE);

        // Voice wording unless videoAuth is true and audioOnly is false; for example true with
        // false gives video_matching.
        startTitleText.setText((!videoAuth || audioOnly) ? AppUtils.getStringRes(R.string.voice_matching) : AppUtils.getStringRes(R.string.video_matching));

        startTipsText.setVisibility(View.VISIBLE);
        startCloseBtn.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);

        matching = true;
    }

    /**
     * Undoes showMatchingState and stops the stream through the helper, while status polling keeps
     * running.
     */
    public void stopMatching() {
        beautyBtn.setVisibility(View.VISIBLE);
        filterBtn.setVisibility(View.VISIBLE);
        // windowBtn is hidden here, and showMatchingState makes it visible again.
        windowBtn.setVisibility(View.GONE);

        startTitleText.setText((!videoAuth || audioOnly) ? AppUtils.getStringRes(R.string.start_voice_match) : AppUtils.getStringRes(R.string.start_video_match));

        startTipsText.setVisibility(View.GONE);
        startCloseBtn.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);

        matching = false;

        GirlVideoMatchHelper.getInstance().stopStreaming();
    }

    /**
     * startTipsText shows the recommendation count. The avatar list is fully replaced, and null or
     * empty faces leave it empty.
     */
    private void updateStatus(GirlVideoMatchStatusResponse.GirlVideoMatchStatus status) {
        onlineText.setText(String.valueOf(status.getOnlinenum()));
        chatNumText.setText(String.valueOf(status.getChatnum()));

        startTipsText.setText(String.valueOf(status.getRecomnum()));
        onlineText.setVisibility(View.VISIBLE);
        chatNumText.setVisibility(View.VISIBLE);

        users.clear();
        if (status.getFaces() != null && status.getFaces().size() > 0) {
            users.addAll(status.getFaces());
        }
        usersAdapter.notifyDataSetChanged();
    }

    /**
     * Blocks a second config request while one is in flight; both callbacks reset it.
     */
    private boolean filterLoading = false;
    private void showFilterDialog() {
        if (filterLoading) {
            return;
        }
        filterLoading = true;
        HashMap map = AppUtils.buildAuthParams();

        HttpRestClient.post(ApiDomains.getApiUrl("/live/videopa/getCfg"), new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(FilterResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                filterLoading = false;
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                FilterResponse r = (FilterResponse) response;
                if (r.getResult() == 1) {
                    FilterDialog filterDialog = new FilterDialog(GirlVideoMatchActivity.this, false, r.getData());
                    filterDialog.show();
                } else {
                    AppUtils.showMessage(r.getMsg());
                }

                filterLoading = false;
            }
        });
    }

    /**
     * Only success is handled here, and any result other than 1 is ignored; the next scheduled
     * tick simply asks again.
     */
    private void refreshStatus() {
        HashMap map = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/live/videopa/status"), new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(GirlVideoMatchStatusResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgressDialog();
                if (response.getResult() == 1) {
                    GirlVideoMatchStatusResponse r = (GirlVideoMatchStatusResponse) response;
                    updateStatus(r.getData());
                }
            }
        });
    }

    /**
     * A start is refused while already matching, so repeated taps can't publish twice.
     */
    private void startLive() {
        if (matching) {
            return;
        }

        // The progress shown here is dismissed on every callback path below.
        loading(false);
        HashMap map = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/live/videopa/start_live"), new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(GirlVideoMatchStartResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgressDialog();

                GirlVideoMatchStartResponse r = (GirlVideoMatchStartResponse) response;
                // State 1 starts publishing to the returned RTMP address, and the matching UI
                // appears only if the helper reports success. State 0 shows the forbidden dialog,
                // and any other state only dismisses progress.
                if (r.getResult() == 1 && r.getData() != null) {

                    //正常开始
                    if (r.getData().getState() == 1) {
                        if (GirlVideoMatchHelper.getInstance().startPublishStreaming(r.getData().getRtmp())) {
                            onLiveStarted();
                        }
                    }
                    //显示停播弹窗
                    else if(r.getData().getState() == 0){
                        dismissProgressDialog();
                        GirlVideoStartForbiddenDialog dialog = new GirlVideoStartForbiddenDialog(GirlVideoMatchActivity.this, r.getData());
                        dialog.show();
                    }
                } else {
                    dismissProgressDialog();
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });
    }

    /**
     * 开始推流成功后的事件
     */
    private void onLiveStarted() {
        // Posts the UI changes to the main thread, so this can be called from any thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMatchingState();
                dismissProgressDialog();
            }
        });
    }

    /**
     * 从悬浮窗返回时直接进入匹配状态，否则初始化推流
     */
    private void setupWindowMode() {
        // A missing extra counts as false, which sets up a fresh stream on the preview.
        boolean fromWindow = getIntent().getBooleanExtra("from_window", false);
        if (fromWindow) {
            showMatchingState();
        } else {
            GirlVideoMatchHelper.getInstance().initStreaming(this, previewView);
        }
    }
}
