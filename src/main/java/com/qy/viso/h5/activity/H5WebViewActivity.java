/*
 * Shows a web page in a WebView, sends login parameters to known hosts and exposes a JavaScript
 * bridge to the page. onCreate reads options from the intent, appends common query parameters
 * unless the link is marked sensitive, and rewrites the URL through DomainManager. initViews then
 * finds the views and setupWebView configures the WebView and loads the first page; this order
 * matters because setupWebView uses the view initViews finds. Later navigations go through
 * handleUrl, which keeps the url field current; pageJump checks that field before it does anything
 * the page asks for.
 */
package com.qy.viso.h5.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.domain.DomainManager;
import app.location.PageJumper;
import app.util.AppUtils;
import app.dorlenor.SafeWebViewClient;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.ProgressWebView;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.InvitationShareResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.me.view.InvitationShareDialog;
import login.LoginManager;
import logging.Logger;
import app.AppContext;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

public class H5WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found in initViews; setupWebView, back handling and the bridge all use it.
     */
    private ProgressWebView webView;

    /**
     * Last page URL loaded through handleUrl or the initial one; pageJump checks its host.
     */
    private String url;

    /**
     * Name the page's JavaScript uses; onDestroy removes the interface under the same name.
     */
    private String jsBridgeName = "clientToHtml";

    /**
     * 是否展示顶部标题栏
     */
    private boolean showTop;

    /**
     * 返回键是否是白色
     */
    private boolean whiteBack;

    /**
     * 标题
     */
    private String title;

    /**
     * 是否敏感链接，即不在内嵌入一些通用参数
     */
    private boolean sensitiveUrl;

    /**
     * 已知服务端主机使用 postData 方式发起请求
     */
    private String postData;

    /**
     * 是否强制停留在 webView 内（非 http/https 链接不再交给系统打开）。
     */
    private boolean forceStayInWebView;

    /**
     * Updated by pageTitle; initViews assigns it even when the top bar is hidden.
     */
    private TextView titleView;

    /**
     * Plays animations the page asks for through pageJump.
     */
    private SVGAImageView svgaView;

    /**
     * Stops only a running animation; with setClearsAfterStop the last frame is cleared too.
     */
    private void stopSvga() {
        if (svgaView != null && svgaView.isAnimating()) {
            svgaView.stopAnimation(true);
        }
    }

    private String appendCommonParams(String url) {
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("_app", "viso");
        commonParams.put("version_code", LoginManager.getInstance().getVersionCode() + "");
        commonParams.put("version_name", LoginManager.getInstance().getAppName() + "");
        Set<Map.Entry<String, String>> params = commonParams.entrySet();
        String fragment = "";
        // Splits off "#..." so the parameters land in the query, not inside the fragment.
        int hashIndex = url == null ? -1 : url.indexOf('#');
        if (hashIndex >= 0) {
            fragment = url.substring(hashIndex);
            url = url.substring(0, hashIndex);
        }
        if (params != null && url != null) {
            // Adds "?" when the url has no query yet and "&" otherwise.
            boolean hasParams = url.contains("?");
            url += hasParams ? "&" : "?";
            for (Map.Entry<String, String> entry : params) {
                if (entry != null) {
                    url += entry.getKey() + "=" + entry.getValue() + "&";
                }
            }
        }
        return url == null ? null : url + fragment;
    }

    /**
     * Shows loading and posts the auth parameters plus type. A failure shows a network error.
     * Result 1 with a non-null share config opens the share dialog on the UI thread; any other
     * result just closes the loading indicator.
     */
    private void requestInviteShare(String type) {
        loading();

        HashMap<String, String> args = AppUtils.buildAuthParams();
        args.put("type", type);
        HttpRestClient.post(ApiDomains.getApiUrl("/invite/get"), new RequestParams(args),
                new TypedJsonResponseHandler(InvitationShareResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        dismissProgressDialog();
                        AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(final HttpBaseResponse response) {
                        dismissProgressDialog();
                        if (response.getResult() == 1) {
                            final InvitationShareResponse shareResponse = (InvitationShareResponse) response;
                            if (shareResponse.getData() != null && shareResponse.getData().getShareCfg() != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new InvitationShareDialog(H5WebViewActivity.this, shareResponse.getData()).show();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 统一处理 url 跳转。
     *
     * <p>非 http/https 的 URI 交给系统（{@link Intent#ACTION_VIEW}）打开，强制停留在 webView 内时不打开；
     * http/https 由 webView 加载。两个 shouldOverrideUrlLoading 回调共用此实现。</p>
     *
     * @param url 目标 url
     * @return true 表示 webView 不用继续加载，false 表示仍需由 webView 内部加载
     */
    private boolean handleUrl(String url) {
        // An empty url is left to the WebView's own loading.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // 其它 scheme 不在 webView 内加载
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            // When forced to stay, non-http links are dropped: true is returned and nothing opens.
            // A failure to start an activity is only printed.
            if (!forceStayInWebView && !StringUtil.isEmpty(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        // Updated before loading so pageJump's host check applies to the new page.
        this.url = url;
        // Each navigation to a known host becomes a POST that carries the auth parameters,
        // matching the first load in setupWebView.
        if (!TextUtils.isEmpty(postData) && isKnownHostUrl(url)) {
            webView.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
        } else {
            webView.loadUrl(url);
        }
        return true;
    }

    private void setupWebView() {
        // Sensitive links get no auth parameters, so every load stays a plain GET.
        postData = sensitiveUrl ? null : LoginManager.getInstance().getAuthParams();

        WebSettings webSettings = webView.getSettings();
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClientListener(new ProgressWebView.WebChromeClientListener() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AppUtils.showMessage(message);
                result.confirm();
                return true;
            }
        });

        // Exposes this activity's @JavascriptInterface methods, pageJump and pageTitle, to page
        // scripts.
        webView.addJavascriptInterface(this, jsBridgeName);

        webView.setWebViewClient(new SafeWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return handleUrl(url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                final DefaultDialog finalDialog = new DefaultDialog(H5WebViewActivity.this);
                finalDialog.addTextContent(AppUtils.getStringRes(R.string.ssl_fail));
                final View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalDialog.dismiss();
                        handler.cancel();
                    }
                };
                finalDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.continue_str), listener);
                finalDialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalDialog.dismiss();
                        handler.cancel();
                    }
                });
                // The dialog cannot be closed by back or outside touch, so one of its buttons must
                // be pressed.
                finalDialog.setCanceledOnTouchOutside(false);
                finalDialog.setCancelable(false);
                // A page whose certificate fails is not loaded; the dialog only says so.
                finalDialog.show();
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.requestFocusFromTouch();
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Download details are logged only for non-sensitive links.
                if (!sensitiveUrl) {
                    Logger.getInstance().info("url=" + url);
                    Logger.getInstance().info("userAgent=" + userAgent);
                    Logger.getInstance().info("contentDisposition=" + contentDisposition);
                    Logger.getInstance().info("mimetype=" + mimetype);
                    Logger.getInstance().info("contentLength=" + contentLength);
                }

                // The download itself is handed to PageJumper under the "download_file" key.
                PageJumper.jumpByKey(new WeakReference<>(H5WebViewActivity.this),
                        "download_file", url);
            }
        });

        // The first load uses the same POST-or-GET rule as handleUrl.
        if (!StringUtil.isEmpty(url)) {
            if (!TextUtils.isEmpty(postData) && isKnownHostUrl(url)) {
                webView.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
            } else {
                webView.loadUrl(url);
            }
        }
    }

    private boolean isKnownHostUrl(String url) {
        // Empty urls are never treated as known hosts.
        return !TextUtils.isEmpty(url) && DomainManager.getInstance().isKnownHost(url);
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        // With the top bar hidden, a floating back arrow is shown, white or dark according to
        // whiteBack; otherwise the bar's back area is used, with the given title or the default
        // details text.
        if (!showTop) {
            findViewById(R.id.webview_top_layout).setVisibility(View.GONE);
            ImageView backView = (ImageView) findViewById(R.id.activity_mall_back_view);
            if (whiteBack) {
                backView.setImageResource(R.drawable.arrow_white_left);
            } else {
                backView.setImageResource(R.drawable.arrow_left);
            }
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
        } else {
            RelativeLayout top_back = (RelativeLayout) findViewById(R.id.top_back);
            if (TextUtils.isEmpty(title)) {
                titleView.setText(R.string.details);
            } else {
                titleView.setText(title);
            }
            top_back.setOnClickListener(this);
        }

        svgaView = (SVGAImageView) findViewById(R.id.activity_mall_svga_image);
        svgaView.setClearsAfterStop(true);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        webView = (ProgressWebView) findViewById(R.id.activity_webview);
    }

    @Override
    protected void initImmersionBar() {
    }

    @Override
    public void onBackPressed() {
        // Goes back in page history first and closes the activity only when there is no history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both back controls behave like the system back key.
        if (id == R.id.top_back || id == R.id.activity_mall_back_view) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_webview_layout);

        // The top bar is shown unless the intent turns it off.
        showTop = getIntent().getBooleanExtra("showTop", true);
        whiteBack = getIntent().getBooleanExtra("whiteBack", false);
        title = getIntent().getStringExtra("title");

        sensitiveUrl = getIntent().getBooleanExtra("extra_sensitive_url", false);
        String url = getIntent().getStringExtra("hall_master_data");
        if (!sensitiveUrl) {
            // Parameters are added before rewriteUrl, so the rewrite sees the full query.
            url = appendCommonParams(url);
        }
        this.url = DomainManager.getInstance().rewriteUrl(url);
        // Read before setupWebView so that handleUrl sees it on the first navigation.
        forceStayInWebView = getIntent().getBooleanExtra("extra_force_stay_in_webview", false);

        initViews();

        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSvga();
        if (webView != null) {
            // Removes the bridge before destroying the WebView.
            webView.removeJavascriptInterface(jsBridgeName);
            webView.destroy();
        }
    }

    @JavascriptInterface
    public void pageJump(final String type, final String value) {
        // Logs the call only for non-sensitive links.
        if (!sensitiveUrl) {
            Logger.getInstance().info("type:" + type + ",value:" + value);
        }

        // Requests from pages not on a known host are ignored.
        if (!isKnownHostUrl(url)) {
            return;
        }

        try {
            // A null type throws inside the switch; the catch below only logs it.
            switch (type) {
                case "invite_share":
                    // Bridge calls do not arrive on the UI thread, so dialog work is posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestInviteShare(value);
                        }
                    });
                    break;
                case "effect_svga":
                    SVGAParser svgaParser = new SVGAParser(AppContext.getContext());
                    // Parses an animation from the URL in value and plays it when parsing
                    // succeeds; a malformed URL is caught below, and parse errors are ignored.
                    svgaParser.parse(new URL(value), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            svgaView.setImageDrawable(drawable);
                            svgaView.startAnimation();
                        }
                    });
                    break;
                case "effect_svga_close":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopSvga();
                        }
                    });
                    break;
                default:
                    // Any other type is treated as a PageJumper key with value as its argument.
                    PageJumper.jumpByKey(new WeakReference<>(this), type, value);
                    break;
            }
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
    }

    @JavascriptInterface
    public void pageTitle(final String pageTitle) {
        // Posted to the WebView's thread because bridge calls come from another thread. An empty
        // title resets the text to the default without changing the title field.
        webView.post(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(pageTitle)) {
                    if (titleView != null) {
                        titleView.setText(AppUtils.getStringRes(R.string.details));
                    }
                } else {
                    title = pageTitle;
                    if (titleView != null) {
                        titleView.setText(title);
                    }
                }
            }
        });
    }
}
