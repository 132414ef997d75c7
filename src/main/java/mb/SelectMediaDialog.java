/*
 * Bottom sheet with three media choices: take a picture, pick pictures, or pick a video. It can be
 * closed by back or by an outside tap. One shared listener dismisses the sheet and then opens the
 * picker, choosing the mode by the tapped row: 1 for taking a picture, 2 for the picture row and 3
 * for video.
 */
package mb;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qy.viso.R;

import app.location.PageJumper;

public class SelectMediaDialog extends Dialog {


    public SelectMediaDialog(Context context) {
        super(context, R.style.DefaultLoadingDialogStyle);
        Window window = getWindow();
        if(window != null){
            window.setContentView(R.layout.dialog_dynamic_public_select);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(layoutParams);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            View takePicture = findViewById(R.id.dynamic_select_take_picture);
            View picture = findViewById(R.id.dynamic_select_picture);
            View video = findViewById(R.id.sweet_circle_select_video);

            // Dismissal runs before the jump so the sheet is gone whatever the picker does next.
            // An unknown view id only dismisses.
            View.OnClickListener onClickListener = v -> {
                dismiss();
                if(v.getId() == R.id.dynamic_select_picture){
                    PageJumper.openPictureSelect(false, 2,null);
                }else if(v.getId() == R.id.dynamic_select_take_picture){
                    PageJumper.openPictureSelect(false, 1,null);
                }else if(v.getId() == R.id.sweet_circle_select_video){
                    PageJumper.openPictureSelect(false, 3,null);
                }
            };
            takePicture.setOnClickListener(onClickListener);
            picture.setOnClickListener(onClickListener);
            video.setOnClickListener(onClickListener);
        }
    }

}
