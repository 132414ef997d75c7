/*
 * Shows the post-call summary screen. onCreate takes the summary from the "call_summary" intent
 * extra while a call is in progress, and otherwise from CallSummaryManager, and it finishes at
 * once if there is none. It lays out the title, one row for each LABELS entry, the reason, the
 * texts and a rules link, and sets right-to-left layout from the summary language. The lifecycle
 * methods keep the manager in step: onStop resets it unless the rules page was opened or the
 * screen is finishing, and onDestroy reports the destruction only for summaries the manager
 * supplied.
 */
package com.qy.viso.agora.summary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.qy.viso.R;
import com.qy.viso.base.activity.BaseAppCompatActivity;
import com.qy.viso.h5.activity.H5WebViewActivity;

import java.util.Locale;

import app.call.CallUiHelper;

public class CallSummaryActivity extends BaseAppCompatActivity {
    /**
     * Set on a rules click and cleared in the next onResume. It keeps onStop from resetting the
     * manager while the web page covers this screen.
     */
    private boolean rulesOpened;
    /**
     * Fixed in onCreate. It decides where the summary comes from and which lifecycle calls reach
     * the manager.
     */
    private boolean useIntentSummary;
    @Override public void onBackPressed() {
        finish();
    }
    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        useIntentSummary = CallUiHelper.isCallInProgress(this);
        CallSummary s = useIntentSummary
                ? (CallSummary) getIntent().getSerializableExtra("call_summary")
                : CallSummaryManager.getInstance().takeSummary(this);
        if (s == null) {
            finish(); return;
        }
        setContentView(R.layout.activity_video_call_summary);
        View root = findViewById(R.id.call_summary_root);
        // Pads the root by the system bars and the display cutout, so the content stays clear of
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            androidx.core.graphics.Insets p = insets.getInsets(WindowInsetsCompat.Type.systemBars()|WindowInsetsCompat.Type.displayCutout());
            v.setPadding(p.left, p.top, p.right, p.bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(root);
        // Based on the summary language, not the device locale. For example, "ar" gives
        // right-to-left.
        boolean rtl = TextUtils.getLayoutDirectionFromLocale(Locale.forLanguageTag(s.language))
                == View.LAYOUT_DIRECTION_RTL;
        root.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        ((TextView) findViewById(R.id.call_summary_title))
                .setText(s.copy.get("summary_title"));
        LinearLayout rows = findViewById(R.id.call_summary_rows);
        for(int i = 0; i < CallSummary.LABELS.length; i++) {
            View row = getLayoutInflater().inflate(R.layout.item_video_call_summary, rows, false);
            ((TextView) row.findViewById(R.id.summary_label))
                    .setText(s.copy.get(CallSummary.LABELS[i]));
            TextView value = row.findViewById(R.id.summary_value);
            value.setText(s.values[i]);
            // Values keep LTR text direction, aligned to the layout's start side.
            value.setGravity(rtl ? Gravity.RIGHT : Gravity.LEFT);
            value.setTextDirection(View.TEXT_DIRECTION_LTR);
            // The first row, earned points, is drawn larger and in its own colour.
            if(i == 0) {
                value.setTextSize(34);
                value.setTextColor(getResources().getColor(R.color.summary_earned, getTheme()));
            }
            rows.addView(row);
        }
        TextView r = findViewById(R.id.call_summary_reason);
        r.setText(s.reason);
        // Hidden when there is no reason text.
        r.setVisibility(s.reason == null || s.reason.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.call_summary_intro))
                .setText(s.copy.get("intro"));
        ((TextView) findViewById(R.id.call_summary_recovery))
                .setText(s.copy.get("recovery"));
        TextView rules = findViewById(R.id.call_summary_rules);
        rules.setText(s.copy.get("details"));
        Uri u = s.rulesUrl == null ? Uri.EMPTY : Uri.parse(s.rulesUrl);
        // The link is enabled only for an http or https URL with a host. A null URL becomes
        // Uri.EMPTY, which has no scheme, so it is disabled.
        boolean linkEnabled = ("https".equalsIgnoreCase(u.getScheme()) || "http".equalsIgnoreCase(u.getScheme())) && u.getHost() != null;
        rules.setEnabled(linkEnabled); rules.setAlpha(linkEnabled ? 1f : .4f);
        rules.setOnClickListener(v -> {
            // During a call, the summary is handed to CallUiHelper instead of opening the web
            // page.
            if(useIntentSummary) {
                CallUiHelper.showCallSummary(this, s);
            } else {
                rulesOpened = true;
                startActivity(new Intent(this, H5WebViewActivity.class)
                        .putExtra("title", s.copy.get("details"))
                        .putExtra("hall_master_data", s.rulesUrl)
                        .putExtra("extra_sensitive_url", true));
            }
        });
        TextView close = findViewById(R.id.call_summary_close);
        close.setText(s.copy.get("close"));
        close.setOnClickListener(v -> finish());
    }

    @Override protected void onDestroy() {
        if (!useIntentSummary) {
            CallSummaryManager.getInstance().onSummaryDestroyed(this);
        }
        super.onDestroy();
    }
    @Override protected void onResume() {
        super.onResume();
        rulesOpened = false;
    }
    @Override protected void onStop() {
        super.onStop();
        // Leaving for any screen but the rules page, without finishing, resets the manager.
        if (!useIntentSummary && !rulesOpened && !isFinishing()) {
            CallSummaryManager.getInstance().reset();
        }
    }
    /**
     * True only while the rules page opened from here is the given activity.
     */
    boolean isReturningFromRules(Activity a) {
        return rulesOpened && a instanceof H5WebViewActivity;
    }
}
