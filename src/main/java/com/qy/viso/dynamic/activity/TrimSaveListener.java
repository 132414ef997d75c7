/*
 * Receives the trimmer's save callbacks and hands each to the activity's UI thread through a small
 * Runnable: progress goes to ProgressNotifier, success starts transcoding through TranscodeStarter
 * with the saved path, and failure goes to ClipFailNotifier. It carries the activity and the
 * transcode output path that those runnables read.
 */
package com.qy.viso.dynamic.activity;

import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import logging.Logger;

class TrimSaveListener implements PLVideoSaveListener {

    final VideoTrimActivity activity;

    final String transcodePath;



    TrimSaveListener(VideoTrimActivity activity, String transcodePath){

        this.activity = activity;

        this.transcodePath = transcodePath;

    }



    @Override

    public void onProgressUpdate(final float progress) {

        activity.runOnUiThread(new ProgressNotifier(this, progress));

    }



    @Override

    public void onSaveVideoSuccess(final String path) {

        Logger.getInstance().info("VideoTrimActivity", "trim\uff1asave success: " + path);

        activity.runOnUiThread(new TranscodeStarter(this, path));

    }



    @Override

    public void onSaveVideoFailed(final int errorCode) {

        activity.runOnUiThread(new ClipFailNotifier(this, errorCode));

    }



    @Override

    public void onSaveVideoCanceled() {

        // Cancel dismisses the dialog directly instead of posting through runOnUiThread like the
        // other callbacks.
        activity.progressDialog.dismiss();

    }



}
