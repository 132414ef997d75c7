/*
 * Ties the game WebView to the activity. Page start and finish toggle its loading state, and a
 * navigation is cancelled whenever WebViewGuard.leavesGameHost returns true. After a renderer
 * crash, the recreated view replaces gameWebView only while the crashed view is still the current
 * one.
 */
package com.qy.viso.live.activity;

import android.graphics.Bitmap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dorlenor.WebViewGuard;

/**
 * WebViewClient for the game WebView. Reports page loading state to the
 * activity and delegates render-process death to
 * {@code WebViewGuard.handleRenderGone}, which hands back a recreated view.
 */
class LiveRoomWebViewClient extends WebViewClient {
    private final LiveRoomActivity roomActivity;
    LiveRoomWebViewClient(LiveRoomActivity activity) {
        this.roomActivity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        roomActivity.setGameLoading(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        roomActivity.setGameLoading(true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true cancels the navigation in this WebView; false lets it load normally.
        return WebViewGuard.leavesGameHost(view, request);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The boolean is handed back to the platform, where true means the crash was handled and
        // the app process is kept alive.
        return WebViewGuard.handleRenderGone(
                "live_room", view, detail,
                recreated -> {
                    // The callback can arrive after the activity has switched WebViews; a
                    // replacement for a view that is no longer current is destroyed instead of
                    // installed.
                    if (view != roomActivity.gameWebView) {
                        WebViewGuard.destroyView(recreated);
                        return;
                    }
                    // The field is assigned before setup and resume, so any later read of
                    // gameWebView sees the recreated view rather than the dead one.
                    roomActivity.gameWebView = recreated;
                    roomActivity.setupGameWebView(recreated);
                    roomActivity.resumeGame();
                });
    }
}
