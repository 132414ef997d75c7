/*
 * Shows a bottom-styled dialog whose window is ScreenInfo.width wide, with a save button and a
 * cancel button. Tapping the dialog_save_picture_view area or cancel dismisses it. The save action
 * comes from the caller through setSaveClickListener.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.qy.viso.R;

import app.util.ScreenInfo;

public class SavePictureDialog extends Dialog {

	private Button saveButton;

	public SavePictureDialog(Context context) {
		super(context, R.style.DialogStyleBottom);
		initViews();
		
	}

	private void initViews () {

		Window window = this.getWindow();

		if (window != null) {
			window.setContentView(R.layout.dialog_save_picture_layout);
			WindowManager.LayoutParams attributes = window.getAttributes();
			// Width is taken from ScreenInfo.width rather than MATCH_PARENT, so it depends on that
			// value having been set.
			attributes.width = ScreenInfo.width;
			attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

			window.setAttributes(attributes);
		}

		Button cancelButton = (Button) findViewById(R.id.dialog_save_picture_cancel);
		saveButton = (Button) findViewById(R.id.dialog_save_picture_btn);

		findViewById(R.id.dialog_save_picture_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * Nothing here dismisses the dialog on save, so the given listener must call dismiss itself if
	 * the dialog should close.
	 */
	public void setSaveClickListener (View.OnClickListener listener) {
		if (saveButton != null) {
			saveButton.setOnClickListener(listener);
		}
	}

}
