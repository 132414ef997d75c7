// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the bar that
// holds the chat input. The input is a BackEventEditText with the fixed id 16, which the room
// screen looks up; it sends with the IME send action.
package io.agora.vlive.ui.components;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

public class LiveMessageEditLayout extends RelativeLayout {
    private static final int EDIT_TEXT_ID = 16;

    public LiveMessageEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        BackEventEditText editText = new BackEventEditText(getContext());
        editText.setId(EDIT_TEXT_ID);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        addView(editText, params);
    }
}
