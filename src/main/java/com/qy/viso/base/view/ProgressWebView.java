/*
 * WebView that keeps a 2dp horizontal ProgressBar as a child and drives it from its own
 * WebChromeClient. onProgressChanged shows and fills the bar below 100 and hides it at 100, while
 * onJsAlert forwards to the screen's WebChromeClientListener when one is set and to the default
 * handling otherwise. Because the view installs its chrome client in the constructor, a caller
 * that later calls setWebChromeClient replaces it and both the bar and the alert forwarding stop.
 */
package com.qy.viso.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView with a thin loading bar along its top that fills as the page loads and hides when it
 * is done. JavaScript alerts go to the screen's listener.
 */
public class ProgressWebView extends WebView {

    /**
     * Receives page alerts; per the WebChromeClient contract, returning true means the listener
     * handles the JsResult and must confirm or cancel it.
     */
    public interface WebChromeClientListener {
        boolean onJsAlert(WebView view, String url, String message, JsResult result);
    }

    private final ProgressBar progressBar;
    private WebChromeClientListener listener;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The ProgressBar sets the drawable's level from progress / max, and a horizontal
        // ClipDrawable anchored at START shows that share of the colour from the left edge.
        progressBar.setProgressDrawable(new ClipDrawable(new ColorDrawable(Color.parseColor("#FF4D6A")),
                Gravity.START, ClipDrawable.HORIZONTAL));
        // 2dp rounded to whole pixels, e.g. 6 px at density 3.
        int height = Math.round(2 * getResources().getDisplayMetrics().density);
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value of 100 or more hides the bar; a later load below 100 shows it again.
                if (newProgress >= 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                // Called after the bar update so the base class behaviour still runs.
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (listener != null) {
                    return listener.onJsAlert(view, url, message, result);
                }
                // With no listener the default WebView alert handling applies.
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    /**
     * Can be set or replaced at any time, since onJsAlert reads the field on each alert.
     */
    public void setWebChromeClientListener(WebChromeClientListener listener) {
        this.listener = listener;
    }
}
