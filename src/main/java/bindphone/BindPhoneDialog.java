/*
 * Shows a prompt to bind a phone number that cannot be cancelled, built from the
 * dialog_bind_phone_tips layout with a close button and a bind button. By default the bind button
 * opens the page keyed "bind_phone", and both buttons dismiss the dialog.
 */
package bindphone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;

import java.lang.ref.WeakReference;

import app.location.PageJumper;

public class BindPhoneDialog extends Dialog {

  private Window window;
  private TextView contentText;
  private View closeButton;
  private View bindButton;
  private Context context;

  public BindPhoneDialog(Context context) {
    super(context, R.style.msDialogTheme);
    this.context = context;
    // Outside touches and the back key are both disabled, so the close and bind buttons are the
    // only ways to dismiss the prompt.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    initViews();
  }

  private void initViews() {
    window = getWindow();
    if (window != null) {
      window.setContentView(R.layout.dialog_bind_phone_tips);
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.WRAP_CONTENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(params);
    }
    contentText = findViewById(R.id.dialog_bind_phone_content);
    closeButton = findViewById(R.id.dialog_bind_phone_close);
    bindButton = findViewById(R.id.dialog_bind_phone_btn);

    bindButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The context is wrapped in a WeakReference for PageJumper.jumpByKey, and the prompt is
        // dismissed after the jump.
        PageJumper.jumpByKey(new WeakReference<>(context), "bind_phone", null);
        dismiss();
      }
    });

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }

  /**
   * This replaces the default bind handler instead of adding to it. The "bind_phone" jump and the
   * dismiss no longer run unless the given listener does them itself.
   */
  public void setBindClickListener(View.OnClickListener listener) {
    if (bindButton != null) {
      bindButton.setOnClickListener(listener);
    }
  }
}
