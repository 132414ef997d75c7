// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): an EditText
// that reports the back key pressed while the soft keyboard is up.
package io.agora.vlive.ui.components;

import android.content.Context;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BackEventEditText extends AppCompatEditText {

    public interface EditTextImeBackListener {
        void onImeBack(BackEventEditText ctrl, String text);
    }

    private EditTextImeBackListener imeBackListener;

    public BackEventEditText(Context context) {
        super(context);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        imeBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && imeBackListener != null) {
            imeBackListener.onImeBack(this, String.valueOf(getText()));
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
