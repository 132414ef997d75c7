/*
 * Receives FileUploader's outcome for the face photo and forwards it to PerfectDataActivity. A
 * success passes the uploaded URL to uploadTalneviaKey. A failure dismisses the progress and shows
 * a dialog whose OK button still continues with requestConfig, so sign-up goes on without the
 * photo. It writes the activity's faceFailDialog field and reads its destroyed flag.
 */
package com.qy.viso.login.activity;

import android.view.View;

import com.qy.viso.R;
import com.qy.viso.base.view.dialog.DefaultDialog;

import talnevia.UploadCallbackAdapter;
import app.util.AppUtils;

class TalneviaCallback extends UploadCallbackAdapter {
    final PerfectDataActivity activity;
    TalneviaCallback(PerfectDataActivity activity){
        this.activity = activity;
    }
    @Override
    public void onUploadFailed() {
        activity.dismissProgressDialog();

        activity.faceFailDialog = new DefaultDialog(activity);
        activity.faceFailDialog.setCanceledOnTouchOutside(true);

        activity.faceFailDialog.addTextContent(AppUtils.getStringRes(R.string.reg_talnevia_fail_tips));
        activity.faceFailDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!activity.destroyed) {
                            activity.faceFailDialog.dismiss();
                            activity.requestConfig();
                        }
                    }
                });

        // destroyed is checked before showing or dismissing, since the activity may have been
        // destroyed while the upload ran.
        if(!activity.destroyed) {
            activity.faceFailDialog.show();
        }
    }

    @Override
    public void onFileUploaded(String imageUrl) {
        activity.uploadTalneviaKey(imageUrl);
    }
}
