/*
 * Posted to the UI thread after the trimmed file is saved: it closes the trim progress dialog,
 * builds a transcoder from that file to the listener's transcode path, stores it on the activity
 * and calls startTranscode, which reopens the dialog.
 */
package com.qy.viso.dynamic.activity;

import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;

import logging.Logger;

class TranscodeStarter implements Runnable {

    final TrimSaveListener listener;

    final String trimmedPath;



    TranscodeStarter(TrimSaveListener listener, String trimmedPath){

        this.listener = listener;

        this.trimmedPath = trimmedPath;

    }



    @Override

    public void run() {

        // A failing dismiss is only logged, so transcoding still starts.
        try {

            listener.activity.progressDialog.dismiss();

        } catch (Exception e) {

            Logger.getInstance().logException(e);

        }

        listener.activity.transcoder = new PLShortVideoTranscoder(listener.activity, trimmedPath, listener.transcodePath);

        listener.activity.startTranscode();

    }

}
