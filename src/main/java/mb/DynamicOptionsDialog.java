/*
 * Bottom sheet of options for a feed item. It spans the screen width at the bottom and shows
 * either a delete row or the hide and report rows, depending on whether memberId belongs to the
 * logged-in user. Clicks on those rows go to one caller-supplied listener, which can tell the rows
 * apart by view id. The close button only dismisses.
 */
package mb;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;

public class DynamicOptionsDialog extends Dialog{

    private View nounView;
    private View reportView;
    private View deleteView;

    public DynamicOptionsDialog(Context context, String memberId) {
        super(context,R.style.DialogStyleBottom);
        Window window = getWindow();
        if(window != null){
            window.setContentView(R.layout.dialog_dynamic_item_options_layout);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            // The width, height and gravity edits take effect once they are written back through
            // setAttributes.
            window.setAttributes(layoutParams);

            nounView = findViewById(R.id.dialog_dynamic_item_options_noun);
            reportView = findViewById(R.id.dialog_dynamic_item_options_report);
            deleteView = findViewById(R.id.dialog_dynamic_item_options_delete);
            View closeButton = findViewById(R.id.dialog_close_btn);
            // Own posts can only be deleted; others' posts can be hidden or reported
            if(UserLoginInfo.getInstance().isSelf(memberId)){
                nounView.setVisibility(View.GONE);
                reportView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
            }else{
                nounView.setVisibility(View.VISIBLE);
                reportView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * Call this only after construction succeeded: the row fields stay null when the window was
     * missing. Hidden rows still get the listener but cannot be tapped while GONE.
     */
    public void setOnOptionClickListener(View.OnClickListener listener){
        nounView.setOnClickListener(listener);
        reportView.setOnClickListener(listener);
        deleteView.setOnClickListener(listener);
    }

}
