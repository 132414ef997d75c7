/*
 * Hosts a WebView in an action sheet. It loads a rule page by URL from setRule, or inline HTML
 * from setContent. JavaScript and DOM storage are enabled. Page scripts get a bridge object named
 * clientToHtml, whose pageJump hands a key and a parameter to PageJumper on the main thread.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qy.viso.R;

import io.agora.vlive.protocol.model.response.PKRuleResponse;
import io.agora.vlive.ui.actionsheets.AbstractActionSheet;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import app.location.PageJumper;
import app.dorlenor.SafeWebViewClient;

public class LiveWebview extends AbstractActionSheet {
    private WebListener listener;
    private WebView webView;
    private PKRuleResponse.PKRule rule;

    public LiveWebview(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_live_webview, this, true);
        webView = findViewById(R.id.content);

        WebSettings settings =
            webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new SafeWebViewClient());
        webView.addJavascriptInterface(new JsBridge(getContext()), "clientToHtml");
    }

    /**
     * Holds the context weakly so the bridge does not keep it alive. Calls from JavaScript arrive
     * on a WebView background thread, which is why pageJump posts to the main looper.
     */
    private static final class JsBridge {
        private final WeakReference<Context> contextRef;
        JsBridge(Context context) {
            contextRef = new WeakReference<>(context);
        }
        @JavascriptInterface
        public void pageTitle(String title) {

        }
        @JavascriptInterface
        public void pageJump(String key, String param) {
            Context context = contextRef.get();
            // Checked before posting and again inside the Runnable, because the context can be
            // collected between the two.
            if (context == null)
                return;
            new Handler(Looper.getMainLooper()).post(() -> {
                Context ctx = contextRef.get();
                if (ctx == null)
                    return;
                PageJumper.jumpByKey(new WeakReference<>(ctx), key, param);
            });
        }
    }


    @Override
    public void setActionSheetListener(AbsActionSheetListener listener) {
        // Callers must pass a WebListener or null; any other type makes this cast throw
        // ClassCastException.
        this.listener = (WebListener) listener;
    }


    public void setTitle(String title) {
    }

    public void setContent(String content) {
        // Base64-encodes the UTF-8 bytes and passes "base64" as the encoding, so loadData does not
        // read characters such as # or % in the HTML as URL syntax.
        if(content != null) webView.loadData(Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
    }

    public void setRule(PKRuleResponse.PKRule rule) {
        this.rule = rule;
        if(rule != null) {
            setTitle(rule.taskDesc);
            // The page comes from taskUrl and replaces any content loaded earlier through
            // setContent.
            webView.loadUrl(this.rule.taskUrl);
        }
    }

    public interface WebListener extends AbsActionSheetListener {
    }
}
