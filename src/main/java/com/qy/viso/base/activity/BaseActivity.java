/*
 * Base for the app's screens. It applies the saved language to the context, sends a restored
 * activity other than WelcomeActivity back to the welcome screen, pads content for system-bar
 * insets and wraps every start and finish in slide transitions. While resumed and logged in, it
 * watches incoming NIM messages and turns their attachments into a popup (types 2003 and 300) or a
 * call-invite check (type 234). Mission pushes flow from getOrCancelMissionInfo through
 * /social/mission/get to either the incoming-mission view or /social/mission/apply, then a
 * permission request and startAvChat, whose result goes to MissionRechargeListener.
 */
package com.qy.viso.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.agora.summary.CallSummaryManager;
import com.qy.viso.base.dialog.IMPushPopupWindow;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.IMPushBean;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.MissionGetResponse;
import com.qy.viso.common.bean.http.TaskMyResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.mission.activity.MissionApplyActivity;
import com.qy.viso.mission.view.MissionIncomingView;
import com.qy.viso.welcome.WelcomeActivity;

import java.util.HashMap;
import java.util.List;

import immersion.ImmersionBarHelper;
import app.ui.common.LoadingDialog;
import locale.LanguageManager;
import logging.Logger;
import login.LoginManager;
import app.location.PageTransition;
import dialog.DialogFactory;
import lifecycle.ActivityTracker;
import app.util.AppUtils;

public class BaseActivity extends FragmentActivity {

    /**
     * The single popup for pushed chat messages; showChatDialog replaces it and a 4-second timer
     * dismisses it.
     */
    private IMPushPopupWindow chatDialog;

    /**
     * True between onStart and onStop; exposed through isActivityRunning.
     */
    private boolean mRunning = false;

    /**
     * Created on the first mission push and then reused; onResume and onStop move its video to
     * foreground or background, and onDestroy rejects it.
     */
    private MissionIncomingView mMissionIncomingView;

    /**
     * Created lazily by loading and set back to null by dismissProgressDialog, so the next loading
     * builds a fresh dialog.
     */
    private LoadingDialog mProgressDialog;

    /**
     * Reused across startAvChat calls; each call replaces its result listener.
     */
    private RechargeHelper mRechargeHelper;

    /**
     * Non-null only between an onResume made while logged in and the following onPause.
     */
    private Observer<List<IMMessage>> incomingMessageObserver;

    /**
     * Shows the loading dialog as non-cancelable.
     */
    public void loading() {
        this.loading(false);
    }

    /**
     * Failures from show() are printed rather than thrown, so callers continue either way.
     */
    public void loading(boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this);
        }
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(cancelable);
        try {
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new observer, registers it with the NIM message service and keeps it in
     * incomingMessageObserver so onPause can unregister that same instance.
     */
    private void observeIncomingMessages() {
        incomingMessageObserver =
                new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> messages) {
                        // Only the first message of each batch is examined, and only when it
                        // carries both push content and an attachment string.
                        if (messages.get(0).getPushContent() != null && messages.get(0).getAttachStr() != null) {
                            // A batch arriving too soon after the last one handled, as DoubleUtils
                            // judges it, is dropped.
                            if (!DoubleUtils.isFastDouble4sClick()) {
                                try {

                                    // The attachment is parsed twice. The loose parse only reads
                                    // "type", so attachments of any type other than 2003, 300 or
                                    // 234 never reach the IMPushBean mapping.
                                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(messages.get(0).getAttachStr());
                                    int type = jsonObject.getIntValue("type");
                                    if (type == 2003 || type == 300 || type == 234) {
                                        IMPushBean pushBean =
                                                JSON.parseObject(messages.get(0).getAttachStr(), IMPushBean.class);
                                        if (pushBean != null) {
                                            if (pushBean.getType() == 2003) {
                                                // The notification's push text is copied into the
                                                // bean (into msg for 2003, into data for 300), so
                                                // the popup shows that text.
                                                pushBean.getMsg().setContent(messages.get(0).getPushContent());
                                                if (VISOApplication.enabled) {
                                                    showChatDialog(pushBean);
                                                }
                                            } else if (pushBean.getType() == 234) {
                                                // A call invitation: checked as one opened from its
                                                // notification is (onResume).
                                                checkImTimeExpired(pushBean.getData());
                                            } else if (pushBean.getType() == 300) {
                                                pushBean.getData().setContent(messages.get(0).getPushContent());
                                                String sourceUid = pushBean.getData().getFrom_uid();
                                                // Type 300 popups are skipped when the sender uid is
                                                // empty or equals VISOApplication.defaultKey, and
                                                // both 2003 and 300 need VISOApplication.enabled.
                                                if (VISOApplication.enabled && !TextUtils.isEmpty(sourceUid)
                                                        && !sourceUid.equals(VISOApplication.defaultKey)) {
                                                    showChatDialog(pushBean);
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e("incomingMessage", "incomingMessage e  " + e);
                                }
                            }
                        }
                    }
                };
        // onResume calls this on every resume while the user is logged in. Each call registers a
        // new observer instance, which onPause unregisters.
        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage(incomingMessageObserver, true /* register */);
    }

    /**
     * Type 4 requests camera and microphone and starts a video call; type 3 requests the
     * microphone only and starts an audio call. Other types and a null info do nothing. A denial
     * opens the permission settings dialog.
     */
    private void requestCallPermission(MissionGetResponse.MissionUserInfo info) {
        if (info != null) {
            if (info.getType() == 4) {
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, List grantPermissions) {
                        startAvChat(AgoraAVChatType.VIDEO, info);
                    }

                    @Override
                    public void onFailed(int requestCode, List deniedPermissions) {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(BaseActivity.this).show();
                    }
                }).checkPermission(this, 200, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            } else if (info.getType() == 3) {
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, List grantPermissions) {

                        startAvChat(AgoraAVChatType.AUDIO, info);
                    }

                    @Override
                    public void onFailed(int requestCode, List deniedPermissions) {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(BaseActivity.this).show();
                    }
                }).checkPermission(this, 200, Manifest.permission.RECORD_AUDIO);
            }
        }
    }

    /**
     * Pads the first child of the content frame so it clears the system bars. Left and right
     * padding grow to at least the system-bar insets, bottom grows to at least the navigation-bar
     * inset when that inset is non-zero, and top is set to 0. Example: left padding 8 with a
     * system-bar left inset of 24 becomes 24; bottom padding 10 with a navigation-bar inset of 48
     * becomes 48.
     */
    private void applyWindowInsetsPadding() {
        View contentView = findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }

        ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> {
            Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            Insets navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            int top = statusBars.top;
            int bottom = navBars.bottom;
            int left = systemBars.left;
            int right = systemBars.right;

            boolean hasBottomInset = bottom > 0;

            ViewGroup group = (ViewGroup) contentView;
            if (group.getChildCount() > 0) {
                View child = group.getChildAt(0);
                if (child != null) {
                    int childPaddingLeft = child.getPaddingLeft();
                    int childPaddingTop = child.getPaddingTop();
                    int childPaddingRight = child.getPaddingRight();
                    int childPaddingBottom = child.getPaddingBottom();
                    if (hasBottomInset) {
                        childPaddingBottom = Math.max(childPaddingBottom, bottom);
                    }
                    child.setPadding(
                            Math.max(childPaddingLeft, left),
                            0,
                            Math.max(childPaddingRight, right),
                            childPaddingBottom
                    );
                }
            }

            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });

        // Requests an insets pass so the listener runs even if insets were dispatched before it
        // was set.
        ViewCompat.requestApplyInsets(contentView);
    }

    /**
     * Wraps the base context with LanguageManager so resources resolve in the selected language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.getInstance().updateContext(newBase));
    }

    /**
     * The field is cleared even when dismiss throws, so a later loading() always creates a new
     * dialog.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    /**
     * Has an effect only while a loading dialog exists, that is, after loading() and before
     * dismissProgressDialog.
     */
    public void addLoadingDismissListener(DialogInterface.OnDismissListener listener) {
        if (mProgressDialog != null) {
            mProgressDialog.setOnDismissListener(listener);
        }
    }

    @Override
    public void finish() {
        // The slide-out transition is applied after super.finish(), so every finish, including
        // onBackPressed, animates.
        super.finish();
        PageTransition.slideOutToRight(BaseActivity.this);
    }

    /**
     * Hook for subclasses, called from onCreate with the launch intent and from onNewIntent with
     * each new intent.
     */
    public void handIntent(Intent intent) {
    }

    protected void initImmersionBar() {
        ImmersionBarHelper.with(this).init();
    }

    protected boolean isActivityRunning() {
        return mRunning;
    }

    /**
     * Subclasses return false to stop handleWelcomeRedirect from locking portrait orientation.
     */
    protected boolean isPortrait() {
        return true;
    }

    protected void keepScreenOn(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // nonRoot is ignored: the task is always moved back, even when this activity is not the
        // task root.
        return super.moveTaskToBack(true);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    protected void onClickQuit() {
        LoginManager.getInstance().logout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because requestWindowFeature inside it has to be called
        // before the window's content is set up.
        boolean launchWelcome = handleWelcomeRedirect(savedInstanceState);

        // When redirecting, the saved state is dropped so the framework does not restore fragments
        // into a screen that is about to finish.
        super.onCreate(launchWelcome ? null : savedInstanceState);

        if (launchWelcome) {
            finish();
        }

        // The listener goes on the content frame now, before subclasses set their layout, and
        // reads the first child only when insets are dispatched.
        applyWindowInsetsPadding();

        initImmersionBar();
        handIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMissionIncomingView != null) {
            // Rejects a mission still on screen when this activity is destroyed.
            mMissionIncomingView.reject();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the observer so only the resumed screen handles incoming messages; clearing
        // the field lets the next onResume register a new one.
        if (incomingMessageObserver != null) {
            NIMClient.getService(MsgServiceObserve.class)
                    .observeReceiveMessage(incomingMessageObserver, false);
            incomingMessageObserver = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMissionIncomingView != null) {
            mMissionIncomingView.moveVideoToForeground();
        }
        if(UserLoginInfo.getInstance().isLogin()){
            // A type-234 invite saved under open_mimpushbean is checked once and the key cleared.
            // A saved bean of another type stays stored.
            String sj = (String) UserLoginInfo.getInstance().getSpUtils().get("open_mimpushbean","");
            if (!TextUtils.isEmpty(sj)) {
                try {
                    IMPushBean pushBean = JSON.parseObject(sj, IMPushBean.class);
                    if(pushBean.getType() == 234) {
                        checkImTimeExpired(pushBean.getData());
                        UserLoginInfo.getInstance().getSpUtils().put("open_mimpushbean", "");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // Registration happens only while logged in, so a logged-out screen never has an
            // observer to remove in onPause.
            observeIncomingMessages();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set after super.onStart so isActivityRunning reports true only once the screen is
        // started.
        mRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop, and the mission video is moved to the background along with it.
        mRunning = false;
        if (mMissionIncomingView != null) {
            mMissionIncomingView.moveVideoToBackground();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start from a BaseActivity, including startActivityForResult, slides the new screen
        // in from the right.
        PageTransition.slideInFromRight(BaseActivity.this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        PageTransition.slideInFromRight(BaseActivity.this);
    }

    private void dismissChatDialog() {
        // The field is cleared only when the dialog is still showing; a dialog closed another way
        // stays referenced until the next showChatDialog replaces it.
        if (chatDialog != null && chatDialog.isShowing()) {
            chatDialog.dismiss();
            chatDialog = null;
        }
    }

    /**
     * Resets the call summary, then posts the invite's time and rt_id to
     * /social/im/checkImTimeExpired. Only a result of 1 continues to checkAvChatReceive, with the
     * invite type reduced by 2 (for example, 4 becomes 2). A failure is only logged. The method is
     * static, so it uses no state of the activity that received the invite.
     */
    private static void checkImTimeExpired(IMPushBean.PushBean data) {
        CallSummaryManager.getInstance().reset();
        try {
            HashMap params = AppUtils.buildAuthParams();
            params.put("time", "" + data.getTime());
            params.put("rt_id", data.getRt_id());
            HttpRestClient.post(ApiDomains.getApiUrl("/social/im/checkImTimeExpired"),
                    new RequestParams(AppUtils.textParams(params)),
                    new TypedJsonResponseHandler(
                            TaskMyResponse.class, false) {
                        @Override
                        public void onFailure(Throwable throwable) {
                            Log.d("checkImTime", "failed", throwable);
                        }
                        @Override
                        public void onSuccess(HttpBaseResponse res) {
                            if (res.getResult() == 1) {
                                checkAvChatReceive(data.getUid(),
                                        data.getType() - 2,
                                        data.getFrom_type(),
                                        data.getRt_id(),
                                        data.getTappface());
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Errors while building or sending the request are logged and reported, not thrown.
            Log.e("checkImTime ", " checkImTime  44444    ");
            Logger.getInstance().report(e);
        }
    }

    /**
     * Returns true only when state is being restored (savedInstanceState non-null) and this is not
     * WelcomeActivity; it then starts WelcomeActivity in a new, cleared task. In every case it
     * removes the title bar and, when isPortrait allows, locks portrait, before super.onCreate
     * runs.
     */
    private boolean handleWelcomeRedirect(Bundle savedInstanceState) {
        boolean launchWelcome = false;
        launchWelcome = savedInstanceState != null;

        if (!(BaseActivity.this instanceof WelcomeActivity) && launchWelcome) {
            launchWelcome = true;
            Intent intent = new Intent(BaseActivity.this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            launchWelcome = false;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return launchWelcome;
    }

    /**
     * On every call, updates the returned resources with a Configuration reset by setToDefaults
     * (font scale 1.0, among others) before handing them out.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Creates a new RechargeHelper for each invite, wires it to an AvChatCheckListener holding the
     * invite's fields, and asks it for the receive-side check of rt_id.
     */
    private static void checkAvChatReceive(final String uid, final int type, final String from_type, final String rt_id ,final String tappface ) {
        RechargeHelper rechargeHelper = new RechargeHelper();
        rechargeHelper.setRechargeResultListener(new AvChatCheckListener(tappface, from_type, uid, type, rt_id));
        rechargeHelper.agoraAVChatReceiveCheck(null, rt_id);
    }

    private void showChatDialog(IMPushBean imPushBean) {
        // Nothing is shown while the call screen is up.
        if (AgoraChatCallActivity.callScreenShown) {
            Log.d("BaseActivity", "xdf is PK. hide message");
            return;
        }
        try {
            // The popup is attached to the current top activity, which may be a different screen
            // from the one that received the message.
            Activity act = ActivityTracker.getCurrentActivity();
            if (act instanceof BaseActivity) {
                act = (BaseActivity) act;
            } else if (act instanceof RootActivity) {
                act = (RootActivity) act;
            }
            if (act != null) {
                // Any earlier popup is closed first, and the new one is dismissed 4 seconds later
                // by a Handler on the calling thread's looper.
                dismissChatDialog();
                chatDialog = new IMPushPopupWindow(act);
                chatDialog.show(imPushBean);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissChatDialog();
                    }
                }, 4 * 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shared with MissionRechargeListener, which creates it once for the -10008 result and reuses
     * it afterwards.
     */
    DefaultDialog msDialog;
// 开始通话

    private void startAvChat(final AgoraAVChatType chatType, final MissionGetResponse.MissionUserInfo info) {
        // Without a network connection only a toast is shown. Otherwise RechargeHelper.avChatCheck
        // runs for the mission user with a non-cancelable loading dialog, and
        // MissionRechargeListener handles the result.
        if (NetworkUtil.isNetAvailable(BaseActivity.this)) {
            if (this.mRechargeHelper == null) {
                this.mRechargeHelper = new RechargeHelper();
            }
            this.mRechargeHelper.setRechargeResultListener(new MissionRechargeListener(this, info, chatType));
            LoadingDialog loading = DialogFactory.createLoadingDialog(this, AppUtils.getStringRes(R.string.loading1), false);
            mRechargeHelper.avChatCheck(this, loading, String.valueOf(info.getUid()), chatType, null, "yueliao");
        } else {
            AppUtils.showToast(R.string.fail_to_net);
        }
    }

    public void backPay() {
    }

    // 应用任务
    private void applyForMission(final MissionGetResponse.MissionUserInfo info, final String id) {
        // Posts the mission id to /social/mission/apply. A result of 1 continues to
        // requestCallPermission; any other result shows the server message, and a network failure
        // shows a toast.
        HashMap params = AppUtils.buildAuthParams();
        params.put("id", id);
        HttpRestClient.post(ApiDomains.getApiUrl("/social/mission/apply"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse res) {
                if (res.getResult() == 1) {
                    requestCallPermission(info);
                } else {
                    AppUtils.showMessage(res.getMsg());
                }
            }
        });
    }

    // 展示任务来电
    private void showMissionIncoming(final MissionGetResponse.MissionUserInfo info, final int missionId) {
        // The incoming view is placed in this activity's own content frame and reused for later
        // missions.
        ViewGroup decorView = (ViewGroup) this.getWindow().getDecorView();
        FrameLayout windowView = (FrameLayout) decorView.findViewById(android.R.id.content);
        if (mMissionIncomingView == null) {
            mMissionIncomingView = new MissionIncomingView(this);
        }
        mMissionIncomingView.show(windowView, info, missionId);
    }

    // 获取任务信息，或取消正在展示的任务
    public void getOrCancelMissionInfo(final int missionId, boolean isPush) {
        // When isPush is true, fetches mission missionId and presents it; when false, withdraws it
        // from the incoming view, which acts only if it shows that same mission.
        if (isPush) {
            // A push is ignored when the user's sex value is 1 and this screen is exactly
            // MissionApplyActivity.
            if (UserLoginInfo.getInstance().getSex() == 1 && this.getClass().toString().equals(MissionApplyActivity.class.toString())) {
                return;
            }
            // Nothing is fetched while a call is in progress.
            if (!AgoraAVChatManager.getInstance().isInCall()) {
                HashMap paramsMap = AppUtils.buildAuthParams();
                paramsMap.put("id", "" + missionId);

                HttpRestClient.post(ApiDomains.getApiUrl("/social/mission/get"),
                        new RequestParams(AppUtils.textParams(paramsMap)),
                        new TypedJsonResponseHandler(MissionGetResponse.class) {
                            @Override
                            public void onSuccess(HttpBaseResponse res) {
                                if (res.getResult() == 1) {
                                    MissionGetResponse response = (MissionGetResponse) res;
                                    if (response.getData() != null) {
                                        // 应用任务并跳转
                                        Activity activity = ActivityTracker.getCurrentActivity();
                                        // On the mission-apply screen, with a sex value other than
                                        // 1, the mission is applied for straight away; anywhere
                                        // else, the incoming view is shown.
                                        if (activity instanceof MissionApplyActivity && UserLoginInfo.getInstance().getSex() != 1) {
                                            applyForMission(response.getData(), String.valueOf(missionId));
                                        } else {
                                            showMissionIncoming(response.getData(), missionId);
                                        }
                                    }
                                }
                            }
                        });
            }
        } else {
            if (mMissionIncomingView != null) {
                mMissionIncomingView.dismissIfMissionMatches(missionId);
            }
        }
    }
}
