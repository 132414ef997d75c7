/*
 * Shows text capped at a configurable number of lines, with a toggle label below it that switches
 * between the capped and the full height. setText installs a one-shot pre-draw check that, once
 * the text is laid out, decides whether the toggle is needed and applies the stored expanded
 * state. The toggle's click listener flips the line cap and label and records the state through
 * setExpand. initAttrs must run before initView, because initView reads maxCollapsedLines and
 * lineSpacingExtra.
 */
package com.qy.viso.dynamic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qy.viso.R;

import res.Styleable;

import text.HighlightMovementMethod;

import app.util.AppUtils;

public class ExpandTextView extends LinearLayout{

    private TextView contentText;
    private TextView expandToggle;

    /**
     * Stays 0 with the context-only constructor, which skips initAttrs, so no cap is set and
     * setText always hides the toggle.
     */
    private int maxCollapsedLines;            //收缩时的最大行数
    private int lineSpacingExtra;
    private String collapseLabel = AppUtils.getStringRes(R.string.collapse);    //伸展时显示的标语
    private String fullTextLabel = AppUtils.getStringRes(R.string.full_text);   //收缩时显示的标语
    /**
     * Kept across setText calls, so new text is shown collapsed or expanded to match the last
     * toggle.
     */
    private boolean expanded;

    public ExpandTextView(Context context) {
        super(context);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttrs(attributeSet);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initAttrs(attributeSet);
        initView();
    }

    private void initAttrs(AttributeSet attributeSet) {
        // Index 0 is the extra line spacing in pixels (default 0) and index 1 the collapsed line
        // count (default 3); the finally block recycles the TypedArray even if a read throws.
        TypedArray obtainStyledAttributes = getContext().getTheme().obtainStyledAttributes(attributeSet, Styleable.ExpandTextView, 0, 0);
        try {
            maxCollapsedLines = obtainStyledAttributes.getInt(1, 3);
            lineSpacingExtra = obtainStyledAttributes.getDimensionPixelOffset(0, 0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_magic_text, this);
        contentText = (TextView) findViewById(R.id.contentText);
        if(maxCollapsedLines > 0){
            contentText.setMaxLines(maxCollapsedLines);

        }
        if (lineSpacingExtra > 0) {
            contentText.setLineSpacing((float) lineSpacingExtra, 1.0f);
        }
        expandToggle = (TextView) findViewById(R.id.textPlus);
        expandToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Expands only when the toggle's trimmed text is exactly 全文; any other text,
                // collapseLabel included, collapses back to maxCollapsedLines.
                if("全文".equals(expandToggle.getText().toString().trim())){
                    contentText.setMaxLines(Integer.MAX_VALUE);
                    expandToggle.setText(collapseLabel);
                    setExpand(true);
                }else{
                    contentText.setMaxLines(maxCollapsedLines);
                    expandToggle.setText(fullTextLabel);
                    setExpand(false);
                }
            }
        });
    }

    public void setExpand(boolean z) {
        expanded = z;
    }

    public interface ExpandStatusListener {
    }

    public void setExpandStatusListener(ExpandStatusListener expandStatusListener) {
    }

    public void setText(CharSequence charSequence) {
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // Removing the listener first makes the check run once per setText, on the first
                // frame after the new text is laid out.
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                // With a cap of 3, five lines show the toggle and three lines hide it.
                if(maxCollapsedLines > 0 && contentText.getLineCount() > maxCollapsedLines){
                    if(expanded){
                        contentText.setMaxLines(Integer.MAX_VALUE);
                        expandToggle.setText(collapseLabel);
                    }else{
                        contentText.setMaxLines(maxCollapsedLines);
                        expandToggle.setText(fullTextLabel);
                    }
                    expandToggle.setVisibility(View.VISIBLE);
                }else{
                    expandToggle.setVisibility(View.GONE);
                }
                // Returning true lets the pending frame draw.
                return true;
            }
        });
        contentText.setText(charSequence);
        contentText.setMovementMethod(new HighlightMovementMethod(getResources().getColor(R.color.gray_cc)));
    }

}
