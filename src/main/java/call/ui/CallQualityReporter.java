package call.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.qy.viso.VISOApplication;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;

import java.util.HashMap;

import app.util.AppUtils;

/**
 * Collects call-quality signals across one call and reports them once at
 * the end of the call. Every method is thread-safe.
 */
public abstract class CallQualityReporter {

    /**
     * Every per-call field below is read and written only while holding this lock.
     */
    private static final Object lock = new Object();

    // ---- per-call state (guarded by lock) ----
    private static String rtId;
    /**
     * All timestamps come from elapsedRealtime, so wall-clock changes don't affect them. A value
     * of 0 means the event has not happened yet.
     */
    private static long joinStartTime;      // elapsedRealtime at join start
    private static long connectTime;        // elapsedRealtime when connected
    private static long remoteVideoTime;    // elapsedRealtime of first remote video
    private static long remoteAudioTime;    // elapsedRealtime of first remote audio
    private static int localVideoState = -1;
    private static int localVideoError = 0;
    private static int netTxQuality = 0;    // last observed tx quality
    private static int netRxWorst = 0;      // worst (highest) observed rx quality
    private static int rtcError = 0;
    private static int connLostCount = 0;
    private static int connReason = 0;
    private static String systemSource = "";// where the first system-level failure came from
    private static int systemCode = 0;      // its code
    private static String systemMessage = "";
    private static boolean reported = false;

    /** Starts collecting for a new call. */
    public static void reset(String rtId2) {
        synchronized (lock) {
            rtId = rtId2;
            joinStartTime = 0;
            connectTime = 0;
            remoteVideoTime = 0;
            remoteAudioTime = 0;
            localVideoState = -1;
            localVideoError = 0;
            netTxQuality = 0;
            netRxWorst = 0;
            rtcError = 0;
            connLostCount = 0;
            connReason = 0;
            systemSource = "";
            systemCode = 0;
            systemMessage = "";
            reported = false;
        }
    }

    /**
     * First-failure-wins: records the source, code and a message (cut to 64
     * chars) of the first system error. Later calls are ignored.
     */
    public static void setSystemError(String source, int code, String msg) {
        synchronized (lock) {
            // A null or empty source is stored as "", so it does not block a later error from
            // replacing it.
            if (!TextUtils.isEmpty(systemSource)) return;
            systemSource = source == null ? "" : source;
            systemCode = code;
            String m = msg == null ? "" : msg;
            // A 100-char message keeps only its first 64 chars.
            systemMessage = m.length() > 64 ? m.substring(0, 64) : m;
        }
    }

    /** Marks the connect time. First-wins: ignore re-fires. */
    public static void markConnected() {
        synchronized (lock) {
            if (connectTime == 0) connectTime = SystemClock.elapsedRealtime();
        }
    }

    public static void setConnectionState(int state, int reason) {
        synchronized (lock) {
            // States 4 and 5 each add one to the lost count, while the reason always holds the
            // latest value.
            if (state == 4 || state == 5) connLostCount++;
            connReason = reason;
        }
    }

    public static void markRemoteAudio() {
        synchronized (lock) {
            if (remoteAudioTime == 0) remoteAudioTime = SystemClock.elapsedRealtime();
        }
    }

    public static void markRemoteVideo() {
        synchronized (lock) {
            if (remoteVideoTime == 0) remoteVideoTime = SystemClock.elapsedRealtime();
        }
    }

    /** Marks the join start. First-wins: ignore repeats. */
    public static void markJoinStart() {
        synchronized (lock) {
            if (joinStartTime == 0) joinStartTime = SystemClock.elapsedRealtime();
        }
    }

    public static void setLocalVideoState(int state, int err) {
        synchronized (lock) {
            localVideoState = state;
            // A later 0 keeps the last non-zero error.
            if (err != 0) localVideoError = err;
        }
    }

    public static void setNetQuality(int uid, int tx, int rx) {
        // Only uid 0 is tracked.
        if (uid != 0) return;
        synchronized (lock) {
            // Keep the latest valid tx.
            if (tx >= 1 && tx <= 6) {
                netTxQuality = tx;
            }
            // Keep the WORST (highest) rx seen during the call.
            if (rx >= 1 && rx <= 6 && rx > netRxWorst) {
                netRxWorst = rx;
            }
        }
    }

    public static void setRtcError(int err) {
        synchronized (lock) {
            rtcError = err;
        }
    }

    /**
     * Reports once to /callquality/report. Safe to call repeatedly (only the first
     * call with a matching, started rt_id is sent). Never throws.
     */
    public static void report(final String rtId2, final boolean audioCall, final String callSource,
                              final boolean ownHangup, final int endEvent, final int endCode) {
        final java.util.HashMap<String, String> snap = new java.util.HashMap<>();
        synchronized (lock) {
            // The snapshot is taken under the lock, and the network lookup and posting happen
            // outside it.
            if (reported) return;
            if (joinStartTime == 0) return;             // no join was started
            if (TextUtils.isEmpty(rtId2) || !rtId2.equals(rtId)) return; // stale / mismatched call
            // Set before anything is sent, so a failed upload or a missing login is never retried
            // for this call.
            reported = true;

            long end = SystemClock.elapsedRealtime();
            snap.put("rt_id", rtId2);
            snap.put("call_type", audioCall ? "audio" : "video");
            snap.put("from_type", callSource == null ? "" : callSource);
            snap.put("connected", connectTime > 0 ? "1" : "0");
            snap.put("join_to_connect_ms", String.valueOf(durationMs(joinStartTime, connectTime)));
            // Measured up to the moment of reporting. It is -1 if the call never connected.
            snap.put("talk_ms", String.valueOf(durationMs(connectTime, end)));
            // If remote video came before connect, this gives 0 rather than a negative value.
            snap.put("remote_video_ms", String.valueOf(durationMs(connectTime, remoteVideoTime)));
            snap.put("remote_audio_ms", String.valueOf(durationMs(connectTime, remoteAudioTime)));
            snap.put("local_video_state", String.valueOf(localVideoState));
            snap.put("local_video_error", String.valueOf(localVideoError));
            snap.put("net_tx", String.valueOf(netTxQuality));
            snap.put("net_rx_worst", String.valueOf(netRxWorst));
            snap.put("rtc_error", String.valueOf(rtcError));
            snap.put("conn_lost", String.valueOf(connLostCount));
            snap.put("conn_reason", String.valueOf(connReason));
            snap.put("own_hangup", ownHangup ? "1" : "0");
            snap.put("end_event", String.valueOf(endEvent));
            snap.put("end_code", String.valueOf(endCode));
            snap.put("sys_source", systemSource);
            snap.put("sys_code", String.valueOf(systemCode));
            snap.put("sys_msg", systemMessage);
        }
        // 网络类型
        try {
            snap.put("network", NetworkUtil.isWifi(
                    VISOApplication.getAppContext()) ? "wifi" : "mobile");
        } catch (Throwable t) { snap.put("network", ""); }
        // Send from the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // Without a logged-in uid the snapshot is dropped.
                if (UserLoginInfo.getInstance().getUid() > 0) {
                    HashMap<String, String> params = AppUtils.buildAuthParams();
                    params.putAll(snap);
                    HttpRestClient.post(ApiDomains.getApiUrl("/callquality/report"), new RequestParams(params),
                            new QualityReportCallback(HttpBaseResponse.class, false));
                }
            } catch (Throwable ignored) {}
        });
    }

    private static long durationMs(long from, long to) {
        // For example, a join at 1000 and a connect at 3500 give 2500. A missing end gives -1, and
        // a reversed pair gives 0.
        if (from <= 0 || to <= 0) return -1;
        long d = to - from;
        return d < 0 ? 0 : d;
    }
}
