/*
 * Runs a singleton state machine that decides whether to show a summary page after an answered
 * call ends. create records a Session when the call page is on top and a live, non-excluded page
 * lies beneath it, and request fetches the summary with up to three tries. Lifecycle callbacks and
 * a 150 ms polling loop call tryStartSummary, which launches CallSummaryActivity only after data
 * has arrived, the call page is finishing, onHostReady has fired, and the page beneath holds focus
 * with nothing blocking it. Any mismatch of user, token, language, page, fragments or the 10 s
 * deadline goes to dismiss. takeSummary hands the data to the summary page and records uid:rtId so
 * the same call never shows twice.
 */
package com.qy.viso.agora.summary;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.RequestHandle;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.common.bean.UserLoginInfo;

import lifecycle.ActivityTracker;
import app.lifecycle.AppForeground;

import locale.LanguageManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * 通话结束后的「通话总结」状态机,单例。外部调用顺序: create(rtId) → request(...) → cancel(...)。
 *
 * 同一个 rtId 只会走一次总结流程。
 */
public final class CallSummaryManager {

    private static final CallSummaryManager INSTANCE = new CallSummaryManager();

    public static CallSummaryManager getInstance() {
        return INSTANCE;
    }

    /** 一次待总结的会话 */
    public static final class Session {
        private final String uid;
        private final String rtId;
        private final String token;
        private final String deviceId;
        private final String fragmentKey;
        private final WeakReference<Activity> hostRef;
        private final WeakReference<Activity> topRef;
        /**
         * The deadline uses elapsedRealtime, so wall-clock changes neither shorten nor extend the
         * 10 s window.
         */
        private long deadline;
        /**
         * tryStartSummary needs both flags before it launches: hostReady is set by onHostReady,
         * and hostFinishing is set when the hostRef page pauses while finishing.
         */
        private boolean hostReady;
        private boolean hostFinishing;
        /**
         * Once focus has been seen, losing it dismisses the session; before that, the session
         * waits up to WINDOW_FOCUS_GRACE_MS after resumeTime.
         */
        private boolean focusSeen;
        private long resumeTime;
        /**
         * Keeps at most one polling runnable per session in the queue.
         */
        private boolean checkScheduled;
        /**
         * Makes request start at most one fetch per session.
         */
        private boolean keyMarked;
        /**
         * summaryStarted means the launch intent was sent, finished is terminal (dismissed or
         * claimed), and consumed means the summary page took the data.
         */
        private boolean summaryStarted;
        private boolean finished;
        private boolean consumed;
        private RequestHandle request;
        private CallSummary summary;
        private Runnable onDone;

        /**
         * Counts fetch tries; a response that carries an older attempt number dismisses the
         * session.
         */
        private int requestAttempt;

        private Session(Activity host, Activity top, String rtId) {
            this.hostRef = new WeakReference<>(host);
            this.topRef = new WeakReference<>(top);
            this.rtId = rtId;
            // The identity and language code captured here are what isSameUser compares against
            // later to detect an account or language switch.
            this.uid = String.valueOf(UserLoginInfo.getInstance().getUid());
            this.token = UserLoginInfo.getInstance().getToken();
            this.deviceId = LanguageManager.getInstance().getCurrentLanguageCode();
            // Snapshots the visible fragments of the second constructor argument, so a later
            // fragment change makes isStillValid fail.
            this.fragmentKey = buildActivityKey(top);
        }
    }

    /**
     * All timers, posted checks and retries go through the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the uid:rtId keys of calls whose summary was already claimed. Keys are only ever
     * added, so each call is summarized at most once for the manager's lifetime.
     */
    private final Set<String> handledKeys = new HashSet<>();
    private Session current;
    private WeakReference<CallSummaryActivity> summaryActivityRef = new WeakReference<>(null);

    /** 最近一个处于前台的 Activity(onResume 时记录) */
    private WeakReference<Activity> currentActivityRef = new WeakReference<>(null);

    /**
     * 创建(或复用)当前会话。不满足总结条件时返回 null。
     */
    @Nullable
    public Session create(String rtId) {
        Activity top = ActivityTracker.getTopActivity();
        String myUid = String.valueOf(UserLoginInfo.getInstance().getUid());
        // A repeat for the same uid and rtId returns the existing session, even if that session
        // has already finished.
        if (current != null && current.uid.equals(myUid) && current.rtId.equals(rtId)) {
            return current;  // 同一通话重复调用,复用会话
        }
        reset();  // 切换账号或新通话,丢弃旧会话
        // Every condition must pass. Any single failure returns null, and because reset ran first,
        // no session is left behind.
        if (UserLoginInfo.getInstance().getSex() != 2
                || !(top instanceof AgoraChatCallActivity)
                || AgoraChatCallActivity.returnAfterCall
                || !AgoraAVChatManager.getInstance().wasCallAnswered()
                || !AgoraAVChatManager.getInstance().isConnected()
                || TextUtils.isEmpty(rtId)
                || UserLoginInfo.getInstance().getUid() <= 0
                || handledKeys.contains(myUid + ":" + rtId)) {
            return null;
        }
        // The page under the call page is where the summary launches from, so it must be alive and
        // not excluded.
        Activity host = ActivityTracker.getPreviousActivity(top);
        if (!isAlive(host) || isExcluded(host)) {
            return null;
        }
        // The arguments are passed as (call page, page beneath), so hostRef holds the call page
        // and topRef holds the page beneath it.
        Session session = new Session(top, host, rtId);
        current = session;
        // Example: a session created at 50,000 ms gets a deadline of 60,000 ms. The delayed
        // runnable below fires at that same moment and dismisses the session unless takeSummary
        // has consumed it.
        session.deadline = SystemClock.elapsedRealtime() + 10000L;
        // 到期后若总结页仍未接手,则释放会话
        mainHandler.postDelayed(() -> {
            if (current == session && !session.consumed) {
                dismiss(session);
            }
        }, 10000L);
        scheduleCheck(session);
        return current;
    }

    /** 宿主已就绪,尝试打开总结页 */
    public void onHostReady(@Nullable Session session) {
        // The flag is set on the main thread. The identity check drops calls made for a session
        // that has already been replaced.
        mainHandler.post(() -> {
            if (session != null && session == current && !session.finished) {
                session.hostReady = true;
                tryStartSummary(session);
            }
        });
    }

    /** Activity 回到前台时更新会话状态 */
    public void onActivityResumed(Activity activity) {
        // Recorded before any session check so that isStillValid and tryStartSummary see the
        // latest foreground page.
        currentActivityRef = new WeakReference<>(activity);
        Session session = current;
        if (session == null) {
            return;
        }
        // After consumption, only the summary page may come to the front, or a page it reports
        // through isReturningFromRules. Any other page, or a user change, resets the flow and
        // finishes the summary page.
        if (session.consumed) {
            CallSummaryActivity summary = summaryActivityRef.get();
            if (!isSameUser(session) || (activity != summary && !(summary != null && summary.isReturningFromRules(activity)))) {
                reset();  // 总结页已持有数据,但前台已是其他页面
            }
            return;
        }
        // Returning to the page beneath starts the focus grace window from resumeTime.
        if (activity == session.topRef.get()) {
            // 记录回到该页面的时刻,并立即检查一次
            session.resumeTime = SystemClock.elapsedRealtime();
            mainHandler.post(() -> tryStartSummary(session));
            scheduleCheck(session);
        } else if (activity != session.hostRef.get()
                && !(activity instanceof CallSummaryActivity && session.summaryStarted)) {
            reset();  // 已回到其他页面,流程作废
        }
    }

    /** Activity 离开前台:宿主正在结束时尝试总结,只是被盖住则丢弃流程 */
    public void onActivityPaused(Activity activity) {
        Session session = current;
        if (session == null) {
            return;
        }
        if (activity == session.hostRef.get()) {
            // A finishing call page is the trigger for the summary. If it only pauses, for example
            // because another page covers it, the session is dismissed.
            if (activity.isFinishing()) {
                session.hostFinishing = true;
                mainHandler.post(() -> tryStartSummary(session));
            } else {
                dismiss(session);  // 宿主只是暂停,流程作废不强弹
            }
        } else if (activity == session.topRef.get() && !session.summaryStarted) {
            reset();  // 用户已离开该页面:取消本轮
        }
    }

    public void onActivityDestroyed(Activity activity) {
        // Clearing the record matters because isStillValid treats an empty foreground record as
        // acceptable.
        if (currentActivityRef.get() == activity) {
            currentActivityRef.clear();
        }
        Session session = current;
        if (session != null && activity == session.topRef.get() && !session.summaryStarted) {
            dismiss(session);
        }
    }

    @Nullable
    public Activity resolveActivity(Activity activity) {
        // When called from the summary page, this returns the page beneath the call instead. The
        // session is always reset first, and null is returned if the chosen page is finishing or
        // destroyed.
        if (activity instanceof CallSummaryActivity && current != null) {
            activity = current.topRef.get();
        }
        reset();
        return isAlive(activity) ? activity : null;
    }

    // ---------------------------------------------------------------- 内部实现

    private void scheduleCheck(Session session) {
        // Each tick drops a replaced session, resets on a user change, keeps polling a consumed
        // session until a new call starts, stops once finished, and otherwise tries to launch and
        // then reschedules.
        if (session.checkScheduled) {
            return;
        }
        session.checkScheduled = true;
        mainHandler.postDelayed(() -> {
            session.checkScheduled = false;
            if (current != session) {
                return;
            }
            if (!isSameUser(session)) {
                reset();  // 切换账号,丢弃本轮等待
                return;
            }

            if (session.consumed) {
                // A new call starting while the summary page is up tears that page down.
                if (AgoraAVChatManager.getInstance().isInCall()) {
                    reset();
                } else {
                    scheduleCheck(session);
                }
                return;
            }

            if (session.finished) {
                return;
            }
            tryStartSummary(session);
            // tryStartSummary may have dismissed the session, so finished is checked again before
            // rescheduling.
            if (session.finished) {
                return;
            }

            scheduleCheck(session);
        }, 150);
    }

    /** 条件满足且已拿到总结数据时打开总结页 */
    private void tryStartSummary(Session session) {
        if (!isStillValid(session)) {
            dismiss(session);
            return;
        }
        if (!session.hostReady || !session.hostFinishing || session.summaryStarted) {
            return;
        }
        // The launch happens from topRef, the page beneath the call. It proceeds only while that
        // page is the recorded foreground page and the app is in the foreground.
        Activity host = session.topRef.get();
        if (currentActivityRef.get() != host || !AppForeground.isForeground()) {
            return;  // 宿主不可见,onActivityResumed 会重新触发
        }
        if (!host.hasWindowFocus()) {
            // 曾拿到焦点后又失去,或回到页面超过宽限期仍无焦点,则放弃总结
            if (session.focusSeen || SystemClock.elapsedRealtime() - session.resumeTime > WINDOW_FOCUS_GRACE_MS) {
                dismiss(session);
            }
            return;
        }
        session.focusSeen = true;
        // Blocking views or a new call dismiss the session instead of waiting, so the summary
        // never appears over them.
        if (hasBlockingView(host.getWindow().getDecorView()) || AgoraAVChatManager.getInstance().isInCall()) {
            dismiss(session);
            return;
        }

        // With no data yet, nothing happens here; fetchSummary calls this again when the response
        // arrives.
        if (session.summary != null) {
            session.summaryStarted = true;
            // A launch failure ends the session rather than leaving summaryStarted set with no
            // page behind it.
            try {
                host.startActivity(new Intent(host, CallSummaryActivity.class));
            } catch (RuntimeException e) {
                dismiss(session);
            }

        }
    }

    private static final long WINDOW_FOCUS_GRACE_MS = 500;

    /** 当前会话仍可能满足弹出条件:同一账号、页面存活且未变化、未过期 */
    private boolean isStillValid(Session session) {
        // Because && binds tighter than ||, the three currentActivityRef comparisons form one
        // clause. That clause fails only when some third page is in front; an empty record passes.
        return !(current != session
                || session.finished
                || !isSameUser(session)
                || !isAlive(session.topRef.get())
                || SystemClock.elapsedRealtime() >= session.deadline
                || currentActivityRef.get() != null
                && currentActivityRef.get() != session.hostRef.get()
                && currentActivityRef.get() != session.topRef.get()
                || !session.fragmentKey.equals(buildActivityKey(session.topRef.get()))
                || isExcluded(session.topRef.get()));
    }

    private boolean isSameUser(Session session) {
        // deviceId holds the language code captured at creation, so a language change counts as a
        // different user here.
        return session.uid.equals(String.valueOf(UserLoginInfo.getInstance().getUid()))
                && TextUtils.equals(session.token, UserLoginInfo.getInstance().getToken())
                && TextUtils.equals(session.deviceId, LanguageManager.getInstance().getCurrentLanguageCode());
    }

    private static boolean isAlive(@Nullable Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** 游戏/支付/登录/H5/LiveChat 等页面上不触发总结 */
    private static boolean isExcluded(@Nullable Activity activity) {
        if (activity == null) {
            return true;  // 无法识别页面时保守不弹
        }
        // Matching uses substrings of the lower-cased, fully qualified class name.
        String cls = activity.getClass().getName().toLowerCase(Locale.ROOT);
        return cls.contains(".game.")
                || cls.contains(".pay.")
                || cls.contains(".auth.")
                || cls.contains(".h5.")
                || cls.contains("liveactivity")
                || cls.contains("livechat")
                || cls.contains("beauty")
                || cls.contains("callend")
                || cls.contains("videowait");
    }

    /** 页面上有可见的来电/游戏/支付等视图时不弹总结,避免压住它们 */
    private static boolean hasBlockingView(View view) {
        // Hidden or nearly transparent views are skipped along with their subtrees. The walk is
        // depth-first and stops at the first match on the simple class name.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() < 0.01f) {
            return false;
        }
        String cls = view.getClass().getSimpleName();
        if (cls.contains("Incoming") || cls.contains("FullScreenGame")
                || cls.contains("PayDialog") || cls.contains("MissionIncoming")) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasBlockingView(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 丢弃会话:取消在途请求并回调请求方 */
    public void cancel(@Nullable Session session) {
        if (session != null) {
            dismiss(session);
        }
    }

    /** 请求通话总结数据,每个会话只请求一次;流程结束时回调 onDone */
    public boolean request(@Nullable Session session, @Nullable Runnable onDone) {
        if (session == null) {
            return false;
        }
        // A call that was already claimed returns true without fetching, and so does a second
        // request on the same session.
        String callKey = session.uid + ":" + session.rtId;
        if (handledKeys.contains(callKey)) {
            return true;
        }
        if (session.keyMarked) {
            return true;
        }
        session.keyMarked = true;
        // For a session that is no longer current or belongs to another login, the key is marked
        // but no fetch starts, and true is still returned.
        if (session == current && isSameUser(session)) {
            if (session.finished) {
                return false;
            }
            session.onDone = onDone;
            fetchSummary(session);
        }
        return true;
    }

    private void fetchSummary(Session session) {
        if (!isStillValid(session)) {
            dismiss(session);
            return;
        }

        final int attempt = ++session.requestAttempt;
        // Guards against the HTTP handler reporting more than once for a single request.
        final boolean[] delivered = {false};
        session.request = CallSummaryApi.fetch(session.uid, session.token, session.rtId, session.deviceId, data -> {
            if (delivered[0]) {
                return;
            }

            delivered[0] = true;
            mainHandler.post(() -> {
                // A stale attempt or an invalidated session dismisses the session rather than
                // silently dropping the response.
                if (attempt != session.requestAttempt || !isStillValid(session)) {
                    dismiss(session);
                    return;
                }

                session.request = null;
                // Pending data triggers a retry: attempt 1 waits 1,000 ms and attempt 2 waits
                // 3,000 ms. Attempt 3 parses whatever came back, so at most three requests go out.
                if (CallSummary.isPending(data, session.rtId, session.deviceId) && attempt < 3) {
                    mainHandler.postDelayed(() -> fetchSummary(session), attempt == 1 ? 1000 : 3000);
                    return;
                }

                session.summary = CallSummary.parse(data, session.rtId, session.deviceId);
                if (session.summary == null) {
                    dismiss(session);
                    return;
                }

                tryStartSummary(session);
            });
        });
    }

    /** 总结页消费该会话:之后 tryStartSummary 不再重复弹出,数据交给页面 */
    @Nullable
    CallSummary takeSummary(CallSummaryActivity activity) {
        Session session = current;
        // Only a launched, unfinished, unexpired session belonging to the same user can be
        // claimed.
        if (session == null
                || !session.summaryStarted
                || session.finished
                || !isSameUser(session)
                || SystemClock.elapsedRealtime() >= session.deadline
                || handledKeys.contains(session.uid + ":" + session.rtId)) {
            return null;
        }
        summaryActivityRef = new WeakReference<>(activity);
        // Setting consumed and finished stops polling from launching again. onDone is cleared so
        // dismiss will not run it later, and the key blocks future sessions for this call.
        session.consumed = true;
        session.finished = true;
        session.onDone = null;
        handledKeys.add(session.uid + ":" + session.rtId);
        if (session.request != null) {
            session.request.cancel(true);
        }
        return session.summary;
    }

    /** 总结页销毁时解除关联并清空当前会话 */
    public void onSummaryDestroyed(CallSummaryActivity activity) {
        // Only the registered summary page clears current; destroying an older instance leaves the
        // state intact.
        if (summaryActivityRef.get() == activity) {
            summaryActivityRef.clear();
            current = null;
        }
    }

    /** 是否有进行中的会话(含总结页显示中) */
    public boolean hasPending() {
        Session s = current;
        return s != null && (!s.finished || isSummaryShowing());
    }

    /** 总结页是否已在显示中 */
    public boolean isSummaryShowing() {
        Session s = current;
        return s != null && s.consumed && isAlive(summaryActivityRef.get());
    }

    public void reset() {
        // When called off the main thread, reset re-posts itself there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::reset);
            return;
        }
        Session s = current;
        if (s != null) {
            dismiss(s);
        }
        CallSummaryActivity summaryActivity = summaryActivityRef.get();
        summaryActivityRef.clear();

        if (isAlive(summaryActivity)) {
            summaryActivity.finish();
        }

        current = null;
    }

    private void dismiss(@Nullable Session session) {
        // A finished session is ignored, which makes dismiss idempotent and ensures onDone runs at
        // most once.
        if (session == null || session.finished) {
            return;
        }
        session.finished = true;
        if (session.request != null) {
            session.request.cancel(true);
        }
        Runnable done = session.onDone;
        session.onDone = null;
        // onDone is skipped when the user has changed or the app is in the background, but it is
        // cleared in either case.
        if (done != null && isSameUser(session) && AppForeground.isForeground()) {
            done.run();
        }
    }

    private static String buildActivityKey(Activity activity) {
        // The key is the class name followed by ":FragmentClass@hash" for each visible fragment.
        // Replacing a visible fragment, even with one of the same class, changes the hash and
        // therefore the key.
        StringBuilder key = new StringBuilder(activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    key.append(':').append(fragment.getClass().getName())
                            .append('@').append(System.identityHashCode(fragment));
                }
            }
        }
        return key.toString();
    }
}
