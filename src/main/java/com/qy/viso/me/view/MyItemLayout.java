package com.qy.viso.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Settings row: a title on the left (android:text), then on the right an optional content
 * text, a tips text and an image (android:src, e.g. an arrow or an on/off switch).
 */
public class MyItemLayout extends LinearLayout {

    /** setRightTips type for a prompt that still needs action, such as "unbound". */
    private static final int TIPS_PROMPT = 2;

    private final TextView titleView;
    private final TextView contentView;
    private final TextView tipsView;
    private final ImageView rightImage;

    public MyItemLayout(Context context) {
        this(context, null);
    }

    public MyItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int padding = Math.round(15 * density);
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        }
        if (getMinimumHeight() == 0) {
            setMinimumHeight(Math.round(50 * density));
        }

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        CharSequence title = a.getText(1);
        Drawable image = a.getDrawable(0);
        a.recycle();

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setText(title);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#999999"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setVisibility(GONE);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tipsView = new TextView(context);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipsView.setVisibility(GONE);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightImage = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.leftMargin = Math.round(8 * density);
        addView(rightImage, imageParams);
        setRightImg(image);
    }

    public void setTextTitle(String title) {
        titleView.setText(title);
    }

    public void setTextRightContent(String content) {
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
    }

    /**
     * Shows a tips text on the right; type 2 marks a prompt (highlighted), other types plain
     * information such as a bound account.
     */
    public void setRightTips(int type, String tips) {
        tipsView.setText(tips);
        tipsView.setTextColor(type == TIPS_PROMPT ? Color.parseColor("#FF4D6A") : Color.parseColor("#999999"));
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
    }

    public void setRightImg(Drawable drawable) {
        rightImage.setImageDrawable(drawable);
        rightImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    /**
     * Taps on the right image (a switch) go here instead of to the row.
     */
    public void setRightImgClick(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }
}
