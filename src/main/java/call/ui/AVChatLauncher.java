/*
 * Opens the call page from the current top activity after preparing the call in the call manager.
 * launchAVChatPage clears the previous call summary, then opens the page at once when the stored
 * "imtime" value is 0. Otherwise it clears that value, sends it to the server, and opens the page
 * only when the reply's result is 1. startAVChat and startAVChatWithSummary both go through
 * launchAVChatInternal, which skips the time check. When msgRtType is 3, every path opens the page
 * without calling initCall.
 */
package call.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AVChatFromType;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.summary.CallSummaryManager;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.bean.http.TaskMyResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.common.utils.SoundPlayer;

import analytics.Analytics;
import app.helper.AVChatHelper;
import lifecycle.ActivityTracker;
import app.lifecycle.AppForeground;

import java.util.HashMap;

import app.util.AppUtils;

/**
 * Entry points for opening the agora call page.
 */
public abstract class AVChatLauncher {

    /**
     * Returns null on every call, so callers never get a helper from here.
     */
    public static AVChatHelper getDefaultHelper() {
        return null;
    }


    /**
     * Map the {@code fromType} string to an {@link AVChatFromType}.
     * Unknown values fall back to IM.
     */
    public static AVChatFromType parseFromType(String fromType) {
        // Matching is exact and case-sensitive, so "Feed" or a null fromType both yield IM.
        if (fromType != null) {
            if (fromType.equals("yueliao")) {
                return AVChatFromType.Mission;
            }
            if (fromType.equals("feed")) {
                return AVChatFromType.Feed;
            }
        }
        return AVChatFromType.IM;
    }

    /**
     * When rtId is non-empty it overwrites the rt id on bean before initCall reads it, so bean
     * must be non-null in that case.
     */
    public static void launchAVChatPage(String fromType, int type, int msgRtType, final ImCheckResponse.ImCheck bean, final boolean deductCredit, String peerName, String rtId) {
        // Clear the summary of any previous call.
        CallSummaryManager.getInstance().reset();

        Log.d("xdf", "xdf launchAVChatPage " + fromType + ", " + type);

        final Activity activity = ActivityTracker.getTopActivity();
        // The stored value defaults to 0L. Zero means no pending time check; any other value is
        // sent to the server before the page may open.
        Long imTime = (Long)(UserLoginInfo.getInstance().getSpUtils().get("imtime", 0L));
        if (imTime == 0) {
            if (activity != null) {
                if (!TextUtils.isEmpty(rtId)) {
                    bean.setRt_id(rtId);
                }

                // With msgRtType 3, initCall is skipped and only the page is opened.
                if (msgRtType != 3) {
                    AgoraAVChatManager.getInstance().initCall(fromType, type, msgRtType, bean, peerName, deductCredit);
                }
                Intent intent = new Intent(activity, AgoraChatCallActivity.class);
                activity.startActivity(intent);

                // Only launchAVChatPage sets this slide-in transition; launchAVChatInternal opens
                // the page with the default one.
                activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.page_alpha_out);
            }

        } else {

            // The stored time is cleared before the request goes out, so a second launch during
            // the request takes the direct branch.
            UserLoginInfo.getInstance().getSpUtils().put("imtime", 0L);

            // The activity is captured at launch time, so the page opens from it even if another
            // activity is on top when the reply arrives.
            final Activity finalActivity = activity;
            final long groupRand = imTime;

            HashMap<String, String> params = AppUtils.buildAuthParams();
            // The stored time is sent as a decimal string, for example 42 becomes "42".
            params.put("time", groupRand + "");
            params.put("rt_id", rtId);
            RequestParams p = new RequestParams(params);
            HttpRestClient.post(ApiDomains.getApiUrl("/social/im/checkImTimeExpired"), p, new TypedJsonResponseHandler<HttpBaseResponse>(TaskMyResponse.class) {

                @Override
                public void onFailure(Throwable error) {
                    // On failure only a toast is shown: the page does not open, and the stored
                    // time has already been cleared.
                    AppUtils.showToast(R.string.fail_to_net);
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {

                    Integer code = response.getResult();
                    // Any result other than 1 ends here without opening the page or giving
                    // feedback.
                    if (code == 1) {

                        // When the app is not in the foreground, the ringer type is set to RING
                        // before the page opens.
                        if (!AppForeground.isForeground()) {
                            SoundPlayer.getInstance().setRingerType(
                                    SoundPlayer.RingerTypeEnum.RING);
                        }

                        UserLoginInfo.getInstance().getSpUtils().put("imtime",0L);
                        if (finalActivity != null) {
                            if (!TextUtils.isEmpty(rtId)) {
                                bean.setRt_id(rtId);
                            }

                            if (msgRtType != 3) {
                                AgoraAVChatManager.getInstance().initCall(fromType, type, msgRtType, bean, peerName, deductCredit);
                            }
                            Intent intent = new Intent(finalActivity, AgoraChatCallActivity.class);
                            finalActivity.startActivity(intent);

                            finalActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.page_alpha_out);
                        }

                    }
                }
            });
        }

    }


    /**
     * Passes false for seedJoinPending, so the join is never marked pending on this path.
     */
    public static void startAVChat(String fromType, int type, int msgRtType, final ImCheckResponse.ImCheck bean, String peerName) {
        launchAVChatInternal(fromType, type, msgRtType, bean, peerName, false);
    }

    /**
     * Unlike launchAVChatPage, this path has no time check and no transition animation, and it
     * always passes true for deductCredit to initCall.
     */
    private static void launchAVChatInternal(String fromType, int type, int msgRtType, final ImCheckResponse.ImCheck bean, String peerName, boolean seedJoinPending) {
        // Clear the summary of any previous call.
        CallSummaryManager.getInstance().reset();

        Analytics.onEvent("analy_start_chart", type + "");
        Activity activity = ActivityTracker.getTopActivity();
        if (activity != null) {
            if (msgRtType != 3) {
                AgoraAVChatManager.getInstance().initCall(fromType, type, msgRtType, bean, peerName, true);
                // markJoinPending is reached only after initCall has run. With msgRtType 3 the
                // seedJoinPending flag has no effect.
                if (seedJoinPending) {
                    AgoraAVChatManager.getInstance().markJoinPending();
                }
            }

            Intent intent = new Intent(activity, AgoraChatCallActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Same as {@link #startAVChat} with msgRtType 1, but also marks the
     * join as pending via {@link AgoraAVChatManager#markJoinPending()}.
     */
    public static void startAVChatWithSummary(String fromType, int type, final ImCheckResponse.ImCheck bean, String peerName) {
        // Because msgRtType is fixed at 1, initCall always runs here, so the join is always marked
        // pending.
        launchAVChatInternal(fromType, type, 1, bean, peerName, true);
    }
}
