/*
 * Sets up a tips dialog whose window wraps its content, fills three text views from string
 * resources, and closes from a close button. All setup runs in the constructor and only when the
 * dialog has a window.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;

import app.util.AppUtils;

/**
 * 女生视频匹配提示弹窗
 */
public class GirlVideoMatchTipsDialog extends Dialog
{

    public GirlVideoMatchTipsDialog(final Context context)
    {
        super(context, R.style.msDialogTheme);

        final Window window = getWindow();
        // Without a window no layout is set and no listener is attached.
        if (window != null)
        {
            window.setContentView(R.layout.dialog_girl_video_match_tips);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Changes to the attributes object take effect only once they are written back here.
            window.setAttributes(layoutParams);

            // These lookups depend on the content view set above. Before it, they would find
            // nothing.
            TextView tipsTv1 = findViewById(R.id.dialog_girl_video_match_tips1);
            TextView tipsTv2 = findViewById(R.id.dialog_girl_video_match_tips2);
            TextView tipsTv3 = findViewById(R.id.dialog_girl_video_match_tips3);
            // The strings are parsed as HTML, so markup in these resources renders as styled text.
            tipsTv1.setText(Html.fromHtml(AppUtils.getStringRes(R.string.girl_video_match_tips1)));
            tipsTv2.setText(Html.fromHtml(AppUtils.getStringRes(R.string.girl_video_match_tips2)));
            tipsTv3.setText(Html.fromHtml(AppUtils.getStringRes(R.string.girl_video_match_tips3)));

            // This dialog keeps the default cancelable setting, so back and outside taps close it
            // as well.
            findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping close only dismisses. No result is passed back to the caller.
                    dismiss();
                }
            });
        }
    }

}
