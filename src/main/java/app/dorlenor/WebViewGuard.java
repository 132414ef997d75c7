/*
 * Recovers a game WebView whose renderer process has died, and checks game navigations against the
 * page's host. handleRenderGone reads the old URL and logs device and memory details to the log
 * and Crashlytics. It then swaps a fresh WebView into the old one's place, passes it to the
 * optional RecoveryCallback, shows a retry toast and reports the event as handled.
 */
package app.dorlenor;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.qy.viso.R;

import app.util.AppUtils;

/**
 * 渲染进程被杀后让游戏恢复的统一处理流程
 * 流程: 记录指标 → 换新实例继承原 view → 回调 → Toast 提示 → 返回 true 不闪退
 */
public abstract class WebViewGuard {

    /**
     * 换一个新的 WebView 实例顶替原来的, 沿用原 view 的 id、可见性和布局参数, 并销毁原 view
     */
    public static WebView recreateView(WebView oldView) {
        // Only the id, visibility, position among siblings and layout params carry over. An old
        // view with no ViewGroup parent yields a new view that is not attached anywhere.
        WebView newView = new WebView(oldView.getContext());
        newView.setId(oldView.getId());
        newView.setVisibility(oldView.getVisibility());
        ViewGroup parent = oldView.getParent() instanceof ViewGroup ? (ViewGroup) oldView.getParent() : null;
        if (parent != null) {
            // The index is read before removal so the new view takes the same slot among its
            // siblings.
            int index = parent.indexOfChild(oldView);
            ViewGroup.LayoutParams params = oldView.getLayoutParams();
            parent.removeView(oldView);
            if (params != null) {
                parent.addView(newView, index, params);
            } else {
                parent.addView(newView, index);
            }
        }
        try {
            oldView.destroy();
        } catch (Throwable ignored) {
        }
        return newView;
    }

    public static void destroyView(WebView view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        try {
            view.destroy();
        } catch (Throwable ignored) {
        }
    }

    /**
     * True for a navigation off the host of the page the game view shows. The page's bridge hands
     * out the login token, so a game view follows no link to another host.
     */
    public static boolean leavesGameHost(WebView view, WebResourceRequest request) {
        String page = view.getUrl();
        // A null page URL counts as leaving. Otherwise only hosts are compared, so a path change
        // on the same host gives false and a link to another host gives true.
        return page == null || !TextUtils.equals(Uri.parse(page).getHost(), request.getUrl().getHost());
    }

    /**
     * 处理渲染进程被杀: 记录指标 → 换 view → 回调 → Toast, 始终返回 true 不走系统默认行为(闪退)
     */
    public static boolean handleRenderGone(String tag, WebView oldView, RenderProcessGoneDetail detail, RecoveryCallback cb) {
        // The URL is read before recreateView destroys the old view. A failed read leaves it null,
        // and it then logs as empty.
        String url = null;
        try {
            url = oldView.getUrl();
        } catch (Throwable ignored) {
        }
        logRenderGone(tag, url, oldView.getContext(), detail);
        WebView newView = recreateView(oldView);
        if (cb != null) {
            try {
                // A failure in the callback is logged and swallowed, so the toast still shows and
                // the method still returns true.
                cb.recover(newView);
            } catch (Throwable e) {
                Log.e("GameWebViewGuard", "recover failed", e);
            }
        }
        try {
            AppUtils.showToast(R.string.game_load_failed_retry);
        } catch (Throwable ignored) {
        }
        return true;
    }

    private static void logRenderGone(String tag, String url, Context ctx, RenderProcessGoneDetail detail) {
        boolean crashed = false;
        // A value of -1 for priority or memory marks a value that could not be read, because
        // detail may be null or the calls may throw.
        int priority = -1;
        try {
            if (detail != null) {
                crashed = detail.didCrash();
                priority = detail.rendererPriorityAtExit();
            }
        } catch (Throwable ignored) {
        }
        long availMem = -1;
        boolean lowMem = false;
        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Bytes become whole megabytes by integer division; for example, 536870912 bytes gives
            // 512.
            availMem = mi.availMem / (1024 * 1024);
            lowMem = mi.lowMemory;
        } catch (Throwable ignored) {
        }
        String str = ("GameRendererGone page=" + tag
                + " crashed=" + crashed
                + " priority=" + priority
                + " availMb=" + availMem
                + " lowMemory=" + lowMem
                + " model=" + Build.MANUFACTURER + "/" + Build.MODEL
                + " sdk=" + Build.VERSION.SDK_INT
                + " url=" + (url == null ? "" : url.split("\\?")[0]));
        Log.w("GameWebViewGuard", str);
        try {
            // The log line goes to Crashlytics as a non-fatal exception, and any failure there is
            // ignored.
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(str));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Receives the replacement WebView after it has taken the old view's place in the parent.
     */
    public interface RecoveryCallback {
        void recover(WebView newView);
    }
}
