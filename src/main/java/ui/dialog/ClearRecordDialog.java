/*
 * Confirmation sheet for deleting the message history of one chat session. Cancel only dismisses.
 * The clear row dismisses, wipes the history for sessionId, shows a success toast and calls
 * dismiss again.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.msg.session.SessionHelper;

import app.util.AppUtils;
import app.util.ScreenInfo;

public class ClearRecordDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String sessionId;
    private Window window;
    private TextView clearButton;
    private Button cancelButton;

    public ClearRecordDialog(Context context, String sessionId) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        this.sessionId = sessionId;
        initViews();
    }

    /**
     * The second dismiss, on a dialog that is no longer showing, has no further effect.
     */
    private void clearRecord(){
        SessionHelper.clearHistory(sessionId);
        AppUtils.showToast(R.string.option_successful);
        dismiss();
    }

    private void initViews() {
        window = getWindow();
        if(window != null) {
            window.setContentView(R.layout.dialog_chat_clear_record);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is the stored screen width truncated to an int pixel count, rather than
            // MATCH_PARENT.
            lp.width = (int) ScreenInfo.screenWidth;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            cancelButton = (Button) findViewById(R.id.dialog_chat_clear_record_cancel);
            clearButton = (TextView) findViewById(R.id.dialog_chat_clear_record);
            cancelButton.setOnClickListener(this);
            clearButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.dialog_chat_clear_record_cancel){
            dismiss();
        }else if(v.getId() == R.id.dialog_chat_clear_record){
            dismiss();
            clearRecord();
        }
    }
}
