/*
 * Keeps the game WebView's spinner in step with page loading and leaves navigation and renderer
 * crashes to WebViewGuard. The spinner is loadingView: page start shows it, while page finish and
 * load errors hide it. When the renderer process dies, a replacement view from WebViewGuard is
 * installed into the activity and configured with setupWebView, and any visible game is closed. If
 * the crashed view is no longer the activity's current one, the replacement is handed back to
 * WebViewGuard.destroyView instead.
 */
package com.qy.viso.game.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dorlenor.WebViewGuard;

class GameWebViewClient extends WebViewClient {
    /**
     * Shares loadingView, webView, activityDestroyed and gameContainer with the activity instead
     * of keeping its own state.
     */
    final FullScreenGameListActivity activity;

    GameWebViewClient(FullScreenGameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // This also runs for the about:blank page that closeGameView loads, which briefly shows
        // the spinner until onPageFinished hides it.
        super.onPageStarted(view, url, favicon);
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hides the spinner even if the game never calls gameLoaded.
        super.onPageFinished(view, url);
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Hides the spinner so a failed load does not leave it spinning over the game.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true keeps the WebView from loading that request itself; the decision rests
        // entirely on WebViewGuard.leavesGameHost.
        return WebViewGuard.leavesGameHost(view, request);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The return value of handleRenderGone is passed straight back; true tells the system the
        // app has dealt with the crash, so the process keeps running.
        return WebViewGuard.handleRenderGone("fun_town", view, detail, replacement -> {
            // A crash in a view that has already been replaced must not take over the field, so
            // its replacement is destroyed instead.
            if (view != activity.webView) {
                WebViewGuard.destroyView(replacement);
                return;
            }
            activity.webView = replacement;
            // The replacement needs the same settings, client and "appJS" interface as the first
            // view.
            activity.setupWebView();
            // The game is closed only while the activity is alive and the game container is
            // visible.
            if (!activity.activityDestroyed
                    && activity.gameContainer != null
                    && activity.gameContainer.getVisibility() == View.VISIBLE) {
                activity.closeGameView();
            }
        });
    }
}
