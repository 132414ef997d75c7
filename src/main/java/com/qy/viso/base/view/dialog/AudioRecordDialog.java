/*
 * A hold-to-record voice dialog: pressing the start view begins a recording, and releasing it
 * either discards or keeps the take. Releasing before five timer ticks discards it. Recorder
 * callbacks start and stop a 30-second CountDownTimer and update the shared seconds, duration,
 * recording and playing fields. A recording that stops normally shows the upload layout, where the
 * user can play it, press cancel to return to the start view, or confirm. Confirming hands the
 * file and its elapsed milliseconds to the subclass's submitVoice and then closes the dialog.
 */
package com.qy.viso.base.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qy.viso.R;

import java.io.File;

import util.AudioRecorder;

public abstract class AudioRecordDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;

    private final LinearLayout uploadLayout;
    private final TextView timeView;
    private final TextView startView;
    /**
     * Assigned only by the recorder's onStopRecorder callback, so it is null until a recording has
     * been kept.
     */
    private File voiceFile;
    /**
     * Counts timer ticks; the touch handler compares it with 5 to decide whether a take is long
     * enough.
     */
    private int seconds = 0;
    private AudioRecorder recorder;
    private boolean recording, playing;
    /**
     * Ticks once per second for at most 30 seconds. Each tick adds one to seconds and shows it,
     * for example "3s" after three ticks.
     */
    private CountDownTimer timer = new CountDownTimer(30 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            seconds++;
            timeView.setText(seconds + "s");
        }

        @Override
        public void onFinish() {
            // Elapsed milliseconds since onStartRecorder stored startTime. The dialog also calls
            // this directly before cancelling the timer, so duration is set even when the 30
            // seconds do not run out.
            duration = System.currentTimeMillis() - startTime;
            Log.e("HttpRestClient", "count:" + seconds + "time === " + duration);
        }
    };
    private long startTime;
    private long duration;
    private String fileLength;


    public AudioRecordDialog(Context context) {
        super(context, R.style.msDialogTheme);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
        // Must run first: it sets the content view that every findViewById below searches.
        initWindow();
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.voice_palyer).setOnClickListener(this);
        uploadLayout = findViewById(R.id.voice_upload);
        timeView = findViewById(R.id.voice_time);
        startView = findViewById(R.id.voice_start);
        timeView.setText(seconds + "s");
        startView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each press restarts the count; the timer and startTime are only set
                        // later, in onStartRecorder.
                        seconds = 0;
                        recorder.setRecording(true);
                        startView.setText(activity.getText(R.string.mass_recording));
                        Log.i("VoiceInputDialog", "motionEvent.getAction() == " + motionEvent.getAction());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startView.setText(activity.getText(R.string.mass_touch_long));
                        // For example, a release after 3 ticks is discarded with a toast, while a
                        // release after 7 ticks keeps the recording.
                        if (seconds < 5) { // shorter than 5s: discard the recording
                            Toast.makeText(activity, activity.getText(R.string.mass_record_tips), Toast.LENGTH_SHORT).show();
                            recorder.cancelRecording();
                            timeView.setText("0 s");
                            // Calling onFinish by hand records duration before cancel stops
                            // further ticks.
                            timer.onFinish();
                            timer.cancel();
                        } else {
                            recorder.setRecording(false);
                            // The upload layout is not shown here; onStopRecorder makes it visible
                            // once the file is available.
                            startView.setVisibility(View.GONE);
                        }
                        break;
                }
                return true;
            }
        });
        // Runs last, so recorder is only assigned after the touch listener that uses it has been
        // registered.
        initRecorder();
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_addvoice);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }


    private void initRecorder() {
        recorder = new AudioRecorder();
        recorder.setListener(new AudioRecorder.RecorderListener() {
            @Override
            public void onStartRecorder() {
                Log.i("VoiceInputDialog", "onStartRecorder");
                timer.start();
                // Sets startTime for onFinish's duration calculation.
                startTime = System.currentTimeMillis();
                recording = true;
            }

            @Override
            public void onStopRecorder(File file) {
                Log.i("HttpRestClient", "onStopRecorder == " + file.getAbsolutePath() + "onStopRecorder =length= " + file.length());

                voiceFile = file;
                // Byte count from File.length, kept as text.
                fileLength = file.length() + "";
                timer.onFinish();
                timer.cancel();
                recording = false;
                uploadLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onRecorderInterrupted() {
                if (recorder != null) {
                    // The false argument is passed through to the recorder unchanged.
                    recorder.stopRecorder(false);
                }
                recording = false;
            }

            @Override
            public void onFailurePlayer() {
                Log.i("VoiceInputDialog", "onFailurePlayer");
                playing = false;
            }

            @Override
            public void onFailureRecorder() {
                Log.i("VoiceInputDialog", "onFailureRecorder录音失败监听");
                if (recorder != null) {
                    // Discards the take rather than stopping it, so onStopRecorder's upload path
                    // is not part of this branch.
                    recorder.cancelRecording();
                }
                recording = false;
            }

            @Override
            public void onStartPlayer() {
                playing = true;
            }


            @Override
            public void onStopPlayer() {
                Log.i("VoiceInputDialog", "onStopPlayer");
                playing = false;
            }

            @Override
            public void onCompletePlayer() {
                playing = false;
            }
        });
    }

    private void requestPermissions() {
        // Each permission that is not granted triggers a request for the whole array, with the
        // loop index as request code. If both are missing, two requests go out, with codes 0 and
        // 1.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        for (int i = 0; i < permissions.length; i++) {
            if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, i);
            }
        }
    }

    public abstract void submitVoice(File voiceFile, String length);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // The length argument is duration in milliseconds as text, not fileLength.
                submitVoice(voiceFile, duration + "");
                dismiss();
                break;
            case R.id.cancel:
                // Only swaps the visible views; voiceFile and duration keep their values until a
                // new recording replaces them.
                uploadLayout.setVisibility(View.GONE);
                startView.setVisibility(View.VISIBLE);
                break;
            case R.id.voice_palyer:
                recorder.play(true);
                break;
            case R.id.voice_start:
                requestPermissions();
                break;
            default:
                break;
        }
    }
}
