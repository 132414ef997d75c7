/*
 * Shows a rules sheet with a title, an HTML body drawn in a WebView, two tabs and an OK button.
 * The body starts as a bundled string resource. Once setRule supplies a rule, the first tab shows
 * its playIntr text and the second its playPunishment text. The tapped tab is marked by swapping
 * the text colors. The OK button calls a RuleListener set through setActionSheetListener.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.TextView;

import com.qy.viso.R;

import io.agora.vlive.protocol.model.response.PKRuleResponse;
import io.agora.vlive.ui.actionsheets.AbstractActionSheet;

public class LiveRuleDialog extends AbstractActionSheet {
    private TextView normalTab, specialTab;
    private RuleListener listener;
    private TextView titleView;
    private WebView contentView;
    private PKRuleResponse.PKRule rule;

    public LiveRuleDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_live_rule, this, true);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);

        // Default body shown until setRule is called; before then, tab taps only recolor the tabs,
        // because rule is still null.
        setContent(getContext().getString(R.string.party_rule_content));
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onOkClicked();
            }
        });

        normalTab = findViewById(R.id.tv_normal);
        specialTab = findViewById(R.id.tv_special);
        normalTab.setClickable(true);
        normalTab.setOnClickListener(v -> {
            normalTab.setTextColor(getResources().getColor(R.color.colorPrimary));
            specialTab.setTextColor(getResources().getColor(R.color.gray_99));
            if (rule != null) setContent(rule.playIntr);
        });

        specialTab.setClickable(true);
        specialTab.setOnClickListener(v -> {
            specialTab.setTextColor(getResources().getColor(R.color.colorPrimary));
            normalTab.setTextColor(getResources().getColor(R.color.gray_99));
            if (rule != null) setContent(rule.playPunishment);
        });
    }

    @Override
    public void setActionSheetListener(AbsActionSheetListener listener) {
        // Callers must pass a RuleListener or null, since any other listener type makes this cast
        // throw ClassCastException; null leaves OK taps with no effect.
        this.listener = (RuleListener) listener;
    }

    public void setContent(String content) {
        // A null content keeps whatever page is already shown; otherwise the string is loaded as
        // an in-memory UTF-8 HTML page with no base URL.
        if (content != null) contentView.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "UTF-8", null);
    }

    public void setRule(PKRuleResponse.PKRule rule) {
        this.rule = rule;
        // Loads the intro text but leaves the tab colors as they are.
        if (rule != null) {
            setContent(rule.playIntr);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface RuleListener extends AbsActionSheetListener {
        void onOkClicked();
    }
}
