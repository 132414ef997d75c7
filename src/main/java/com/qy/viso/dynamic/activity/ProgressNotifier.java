/*
 * Runs on the UI thread to show a trim progress fraction in the activity's progress dialog as a
 * whole percentage.
 */
package com.qy.viso.dynamic.activity;

class ProgressNotifier implements Runnable {



    final TrimSaveListener listener;

    final float progress;



    ProgressNotifier(TrimSaveListener listener, float progress) {

        this.listener = listener;

        this.progress = progress;

    }



    @Override

    public void run() {

        // Example: 0.427 × 100 = 42.7, which the cast truncates to 42.
        this.listener.activity.progressDialog.updateProgress((int)(this.progress * 100));

    }

}
