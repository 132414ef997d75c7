/*
 * Provides an emoji panel for a bound EditText: an eight-column grid of emoji images fills the
 * view, and a backspace button and a send button sit over its bottom-right corner. Tapping an
 * emoji writes its code point into the EditText at the selection, and backspace sends DEL key
 * events to it. A text watcher attached through setEditText enables send only while the text is
 * non-blank, and send runs the Runnable given to setOnSendClickListener.
 */
package com.qy.viso.msg.emoji;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qy.viso.R;

import java.util.ArrayList;
import java.util.List;

import emojikit.EmojiItem;
import emojikit.EmojiKit;

public class MokoEmojiKeyboard extends FrameLayout {

    /**
     * Filled once during initViews and read by the grid adapter; it stays empty when EmojiKit
     * reports it is unavailable, which leaves the grid empty.
     */
    private final List<EmojiItem> emojiList = new ArrayList<>();
    private EditText editText;
    private TextView sendButton;
    private Runnable sendClickListener;

    /**
     * Kept as a single instance so that setEditText can remove it from the previously bound
     * EditText before adding it to a new one.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSendButton();
        }
    };

    // Repeats backspace every 80 ms while the delete button is held
    private final Runnable backspaceRepeater = new Runnable() {
        @Override
        public void run() {
            // After deleting, the runnable reposts itself, so it keeps running until
            // removeCallbacks is called on touch up, on cancel or on detach.
            deleteOneChar();
            postDelayed(this, 80L);
        }
    };

    public MokoEmojiKeyboard(Context context) {
        super(context);
        initViews();
    }

    public MokoEmojiKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MokoEmojiKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.parseColor("#F7F7F7"));
        if (EmojiKit.isAvailable()) {
            emojiList.addAll(EmojiKit.getEmojis());
        }

        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(8);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setSelector(android.R.color.transparent);
        // The 56 dp bottom padding with clipToPadding off lets the last row scroll clear of the 44
        // dp buttons, which sit 8 dp above the bottom edge (44 + 8 = 52).
        gridView.setPadding(dp(8), dp(8), dp(8), dp(56));
        gridView.setClipToPadding(false);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojiList.size();
            }

            @Override
            public Object getItem(int position) {
                return emojiList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView;
                // Recycled ImageViews are reused, but their layout, padding and image are reset
                // each time so no old emoji carries over.
                if (convertView instanceof ImageView) {
                    imageView = (ImageView) convertView;
                } else {
                    imageView = new ImageView(getContext());
                }
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, dp(44)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setPadding(dp(6), dp(6), dp(6), dp(6));
                imageView.setImageResource(emojiList.get(position).getResId());
                return imageView;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) ->
                insertEmoji(emojiList.get(position).getCodePoint()));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView backspaceButton = new ImageView(getContext());
        backspaceButton.setImageResource(R.drawable.ic_moko_emoji_backspace);
        backspaceButton.setScaleType(ImageView.ScaleType.CENTER);
        GradientDrawable backspaceBackground = new GradientDrawable();
        backspaceBackground.setColor(Color.WHITE);
        backspaceBackground.setCornerRadius(dp(8));
        // The max keeps the border visible: at density 0.75, dp(0.5f) rounds 0.375 down to 0, so 1
        // px is used instead.
        backspaceBackground.setStroke(Math.max(1, dp(0.5f)), Color.parseColor("#E5E5E5"));
        backspaceButton.setBackground(new RippleDrawable(
                ColorStateList.valueOf(Color.parseColor("#22000000")),
                backspaceBackground,
                null));
        backspaceButton.setContentDescription("delete");
        backspaceButton.setOnClickListener(v -> deleteOneChar());
        backspaceButton.setOnLongClickListener(v -> {
            // Runs the repeater once straight away, which deletes a character and schedules the
            // next delete in 80 ms; returning true consumes the long press so no extra click
            // delete follows.
            backspaceRepeater.run();
            return true;
        });
        backspaceButton.setOnTouchListener((v, event) -> {
            // Only stops the repeater and returns false, so the view's own click and long-click
            // handling still receives every touch event.
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(backspaceRepeater);
            }
            return false;
        });
        LayoutParams backspaceParams = new LayoutParams(dp(56), dp(44), Gravity.END | Gravity.BOTTOM);
        // The 92 dp end margin places backspace to the left of send: send's 72 dp width plus its
        // 12 dp margin is 84, which leaves an 8 dp gap.
        backspaceParams.setMargins(0, 0, dp(92), dp(8));
        addView(backspaceButton, backspaceParams);

        sendButton = new TextView(getContext());
        sendButton.setText(R.string.send);
        sendButton.setTextColor(Color.WHITE);
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setSingleLine(true);
        sendButton.setEllipsize(TextUtils.TruncateAt.END);
        sendButton.setPadding(dp(4), 0, dp(4), 0);
        sendButton.setBackgroundResource(R.drawable.nim_message_button_bottom_send_selector);
        sendButton.setOnClickListener(v -> {
            // The listener receives no text; it fires only when an EditText is bound and holds
            // non-blank text, and the caller reads the text itself.
            if (sendClickListener != null && hasInputText()) {
                sendClickListener.run();
            }
        });
        LayoutParams sendParams = new LayoutParams(dp(72), dp(44), Gravity.END | Gravity.BOTTOM);
        sendParams.setMargins(0, 0, dp(12), dp(8));
        addView(sendButton, sendParams);

        updateSendButton();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Passing null unbinds the current EditText, and send then becomes disabled.
     */
    public void setEditText(EditText editText) {
        if (this.editText != null) {
            this.editText.removeTextChangedListener(textWatcher);
        }
        this.editText = editText;
        if (editText != null) {
            editText.addTextChangedListener(textWatcher);
        }
        updateSendButton();
    }

    public void setOnSendClickListener(Runnable listener) {
        sendClickListener = listener;
    }

    private void insertEmoji(int codePoint) {
        if (editText == null || editText.getText() == null) {
            return;
        }
        requestEditFocus();
        // Character.toChars yields a surrogate pair for code points above U+FFFF, so the emoji is
        // inserted as one or two chars.
        String emoji = new String(Character.toChars(codePoint));
        // Selection offsets are -1 when there is no selection, hence the clamp to 0; min and max
        // handle a backward selection, so start 5 and end 2 replace the range 2 to 5.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    private void deleteOneChar() {
        if (editText == null) {
            return;
        }
        requestEditFocus();
        // Sending a DEL press and release lets the EditText's own key handling decide what a
        // single backspace removes at the cursor.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    private void requestEditFocus() {
        if (editText != null && !editText.hasFocus()) {
            editText.requestFocus();
        }
    }

    private boolean hasInputText() {
        // Whitespace-only text counts as empty, so three spaces leave send disabled.
        return editText != null
                && editText.getText() != null
                && editText.getText().toString().trim().length() > 0;
    }

    private void updateSendButton() {
        if (sendButton == null) {
            return;
        }
        boolean enabled = hasInputText();
        sendButton.setEnabled(enabled);
        // A disabled button is also dimmed to 45 percent opacity.
        sendButton.setAlpha(enabled ? 1f : 0.45f);
    }

    private int dp(float value) {
        // Converts dp to whole pixels using the screen density; for example, 44 dp at density 2.0
        // gives 88 px.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running repeater so it does not keep posting deletes after the view leaves the
        // window.
        removeCallbacks(backspaceRepeater);
        super.onDetachedFromWindow();
    }
}
