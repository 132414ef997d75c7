/*
 * Handles a WebView renderer process ending by logging whether it crashed and the page URL without
 * its query, then detaching and destroying the view without making a replacement.
 */
package app.dorlenor;

import android.util.Log;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 不重建 view 的场景: 仅移除并销毁 view, 返回 true 避免进程退出
 */
public class SafeWebViewClient extends WebViewClient {

    private static String getUrlWithoutQuery(WebView view) {
        try {
            String u = view.getUrl();
            if (u == null) {
                return "";
            }
            // Keeps the text before the first '?', so "page?id=1" logs as "page" and query values
            // stay out of the log.
            return u.split("\\?")[0];
        } catch (Throwable ignored) {
            return "";
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Log.w("SafeWebViewClient", "renderer gone, crashed=" + (detail != null && detail.didCrash()) + " url=" + getUrlWithoutQuery(view));
        try {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.destroy();
        } catch (Throwable ignored) {
        }
        return true;
    }
}
