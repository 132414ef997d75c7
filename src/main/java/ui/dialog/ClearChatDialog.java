/*
 * Bottom sheet offering to clear unread marks and to clear the chat list, plus a close button.
 * whichShow picks which action rows appear. A caller supplies one listener for both action buttons
 * and tells them apart by view id; the dialog itself only handles closing.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.qy.viso.R;

public class ClearChatDialog extends Dialog{

    private Window window;
    private Button unreadButton;
    private Button listButton;
    private Button closeButton;

    /**
     * Equivalent to whichShow 0, which matches neither branch and so shows both buttons.
     */
    public ClearChatDialog(Context context) {
        super(context,R.style.DialogStyleBottom);
        initView(context,0);
    }

    public ClearChatDialog(Context context, int whichShow) {
        super(context, R.style.DialogStyleBottom);
        initView(context,whichShow);
    }

    // whichShow: 1 hides the clear-list button, 2 hides the clear-unread button
    private void initView(Context context, int whichShow) {
        window = this.getWindow();
        if(window != null) {
            window.setContentView(R.layout.dialog_im_clear_layout);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);

            unreadButton = (Button) findViewById(R.id.dialog_clear_unread_btn);
            listButton = (Button) findViewById(R.id.dialog_clear_list_btn);
            // Each hidden button takes its divider with it, so no stray line remains. Example: 1
            // leaves the unread button and hides line2; any value other than 1 or 2 shows both.
            if(whichShow == 1){
                listButton.setVisibility(View.GONE);
                findViewById(R.id.dialog_line2).setVisibility(View.GONE);
            }else if(whichShow == 2){
                unreadButton.setVisibility(View.GONE);
                findViewById(R.id.dialog_line1).setVisibility(View.GONE);
            }
            closeButton = (Button) findViewById(R.id.dialog_close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Hidden buttons still receive the listener. Call this only after construction succeeded,
     * since the button fields are null when the window was missing.
     */
    public void setClickListener(View.OnClickListener clickListener){
        unreadButton.setOnClickListener(clickListener);
        listButton.setOnClickListener(clickListener);
    }
}
