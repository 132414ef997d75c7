/*
 * Runs on the UI thread when trimming fails: it closes the activity's progress dialog and shows
 * the clip-failure message with the error code formatted into it.
 */
package com.qy.viso.dynamic.activity;

import com.qy.viso.R;

import app.util.AppUtils;

class ClipFailNotifier implements  Runnable {

    final TrimSaveListener listener;

    final int errorCode;



    ClipFailNotifier(TrimSaveListener listener, int errorCode) {

        this.listener = listener;

        this.errorCode = errorCode;

    }



    @Override

    public void run() {

        this.listener.activity.progressDialog.dismiss();

        AppUtils.showMessage(String.format(AppUtils.getStringRes(R.string.video_clip_fail), this.errorCode));

    }

}
