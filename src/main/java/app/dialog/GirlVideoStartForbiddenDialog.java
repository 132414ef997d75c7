/*
 * Shows a blocking dialog listing two requirements from a video-match start response, each drawn
 * as a button whose look depends on its status code. Status 2 and status 1 show grey finished and
 * under-review labels. Any other value leaves the button active; tapping it dismisses the dialog
 * and opens either the profile editor or the real-person verification screen. When the window is
 * null nothing is set up, and when the response is null only the close button is wired.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.auth.RePersonAuthActivity;
import com.qy.viso.common.bean.http.GirlVideoMatchStartResponse;
import com.qy.viso.me.activity.EditUserActivity;

import app.util.AppUtils;

public class GirlVideoStartForbiddenDialog extends Dialog
{
    private Context context;
    /**
     * Copied from the response so the verification screen receives it as the realpersoncomplete
     * extra; it stays 0 when the response is null.
     */
    private int realPersonStatus;

    public GirlVideoStartForbiddenDialog(Context context, GirlVideoMatchStartResponse.GirlVideoMatchStart girlVideoMatchStart)
    {
        super(context, R.style.msDialogTheme);

        final Window window = getWindow();
        if (window != null)
        {
            this.context = context;
            window.setContentView(R.layout.dialog_girl_video_start_forbidden);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            if (girlVideoMatchStart != null)
            {
                final TextView faceScoreBtn = (TextView) findViewById(R.id.dialog_girl_vm_talnevia_btn);
                final TextView perSuthBtn = (TextView) findViewById(R.id.dialog_girl_vm_faceverify_btn);
                realPersonStatus = girlVideoMatchStart.getRealpersoncomplete();
                // The first button follows the face-score status and the second the real-person
                // status, both through the same mapping.
                applyButtonState(faceScoreBtn, girlVideoMatchStart.getFacescore());
                applyButtonState(perSuthBtn, girlVideoMatchStart.getRealperson());
            }

            // The dialog is not cancelable, so this button is the normal way to close it, with or
            // without response data.
            findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });

            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Maps a status to a button look: 2 gives finished, 1 gives under review, and anything else,
     * such as 0 or 3, gives an active button. Only the active case attaches a click listener.
     */
    private void applyButtonState(TextView view, int state)
    {
        if (state == 2)
        {
            view.setBackgroundResource(R.drawable.shape_rect_corners_50_eeeeee);
            view.setText(AppUtils.getStringRes(R.string.finish_already));
        }
        else if (state == 1)
        {
            view.setBackgroundResource(R.drawable.shape_rect_corners_50_eeeeee);
            view.setText(AppUtils.getStringRes(R.string.under_review));
        }
        else
        {
            view.setBackgroundResource(R.drawable.btn_circle_bg_selector);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                    // One listener body serves both buttons, so it picks the target screen from
                    // the clicked view's id.
                    if (v.getId() == R.id.dialog_girl_vm_talnevia_btn)
                    {
                        context.startActivity(new Intent(context, EditUserActivity.class));
                    }
                    else if (v.getId() == R.id.dialog_girl_vm_faceverify_btn)
                    {
                        //个人认证
                        Intent intent = new Intent(context, RePersonAuthActivity.class);
                        intent.putExtra("realpersoncomplete", realPersonStatus);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

}
