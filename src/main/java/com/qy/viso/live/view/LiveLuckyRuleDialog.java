/*
 * Bottom action sheet that shows a title and a rules page in a WebView, with an OK button that
 * calls RuleListener.onConfirm when a listener is set. The constructor inflates the layout and
 * starts loading the given URL right away. setUrl and setTitle work only after that.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.qy.viso.R;

import io.agora.vlive.ui.actionsheets.AbstractActionSheet;

public class LiveLuckyRuleDialog extends AbstractActionSheet {
    private WebView contentView;
    private TextView titleView;

    private RuleListener listener;

    public interface RuleListener extends AbsActionSheetListener {
        void onConfirm();
    }

    public LiveLuckyRuleDialog(Context context, String url) {
        super(context);
        loadRule(url);
    }

    private void loadRule(String url) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_live_lucky_rule, this, true);

        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        WebSettings websettings = contentView.getSettings();
        // JavaScript is enabled before loadUrl, so scripts on the first page run too.
        websettings.setJavaScriptEnabled(true);
        contentView.loadUrl(url);
        
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    @Override
    public void setActionSheetListener(AbsActionSheetListener listener) {
        // Casts without a check, so a listener that is not a RuleListener throws
        // ClassCastException here.
        this.listener = (RuleListener) listener;
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setUrl(String url){
        // A null URL is ignored and the current page stays.
        if (url != null) {
            contentView.loadUrl(url);
        }
    }

}
