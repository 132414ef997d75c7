/*
 * Lets the user choose a span of a local video, trims and transcodes it, and returns the new file
 * as the activity result. onCreate reads size and duration, builds the handles and thumbnail
 * strip, sets the starting selection and prepares a looping player. Dragging either handle or the
 * progress line, or scrolling the strip, turns pixel positions into times through pxPerMs and
 * seeks; progressRunnable moves the progress line and keeps playback inside the selection. OK runs
 * trimVideo, whose TrimSaveListener chain ends in startTranscode and a RESULT_OK intent.
 */
package com.qy.viso.dynamic.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYVideoView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.CircleProgressDialog;
import com.qy.viso.base.view.dialog.DefaultDialog;

import app.util.AppUtils;
import app.util.AreaCodeStore;
import app.util.ScreenInfo;

import logging.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;

import immersion.ImmersionBarHelper;

public class VideoTrimActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created by the first trimVideo call and reused on later taps, so its output path is the one
     * read on that first call.
     */
    private PLShortVideoTrimmer trimmer;
    private String videoPath;
    private KSYVideoView player = null;
    private PLMediaFile mediaFile;
    private int videoWidth;
    private int videoHeight;
    /**
     * Duration read by loadVideoInfo; above maxSelectMs (15500) the selection window is fixed at
     * 15.5 s and the thumbnail strip grows past the screen width.
     */
    private long durationMs;
    private View backButton;
    private View okButton;
    private View playStartView;
    /**
     * Set when the user, trimVideo or onPause pauses playback; while true, resumePlayback does
     * nothing, so drags and scroll-idle do not restart the video.
     */
    private boolean pausedByUser;
    /**
     * Marks a pause made by onPause so onResume restarts only that kind of pause.
     */
    private boolean pausedBySystem;
    private RecyclerView frameList;
    private FrameAdapter frameAdapter;
    private View leftHand;
    private View rightHand;
    private View lineTop;
    private View lineBottom;
    private View lineProgress;
    private TextView lengthText;
    /**
     * Measured width of the left handle, used for both handles and for every margin offset below.
     */
    private int handWidth;
    /**
     * Minimum pixel gap the handle drags keep between the two handles; with the scale from
     * initSelection it spans min(5000 ms, duration) for videos under 15.5 s and a third of the
     * track for longer ones.
     */
    private int initialOffsetPx;
    private int totalWidthPx;
    private int videoWidthPx = 0;
    private int videoHeightPx = 0;
    /**
     * Selected range in ms: set by initSelection, then recomputed from handle positions in
     * seekForHand; trimVideo and the result intent read both.
     */
    private long selectedBeginMs;
    private long selectedEndMs;
    private Handler handler;
    private int defaultSelectMs = 5000;
    private int maxSelectMs = 15500;
    private String lengthFormat = AppUtils.getStringRes(R.string.video_select_seconds);
    private int thumbWidth;
    private int thumbHeight;
    private int frameCount;
    private int thumbCount = 9;
    /**
     * Milliseconds of video per thumbnail: the shorter of durationMs and maxSelectMs divided by
     * thumbCount, e.g. 15500 / 9 ≈ 1722.2.
     */
    private float segmentDuration;
    private boolean firstScroll = true;
    /**
     * Accumulates the negated horizontal scroll deltas of the strip, so scrolling forward makes it
     * negative and seekForHand's subtraction pushes the begin time later.
     */
    private int scrollOffsetPx = 0;
    /**
     * Holds milliseconds per pixel, computed in initSelection as a duration divided by a pixel
     * width: pixel distances are multiplied by it and times are divided by it.
     */
    private float pxPerMs;
    private int progressIntervalMs = 30;
    /**
     * Reached by TranscodeStarter and the notifier runnables in this package; the dialog is
     * created only in trimVideo, so it is null until OK is first tapped.
     */
    CircleProgressDialog progressDialog;
    PLShortVideoTranscoder transcoder;

    /**
     * Reschedules itself every progressIntervalMs (30 ms) on handler; clearing pending posts first
     * keeps a single copy queued even though onPrepared and resumePlayback also post it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(progressRunnable);
            updateProgressLine();
            handler.postDelayed(progressRunnable, progressIntervalMs);
        }
    };
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // player is null once finishActivity or onDestroy has released it, so a late callback
            // does nothing.
            if (player != null) {
                player.setVideoScalingMode(1);
                player.start();
                if (handler != null) {
                    handler.postDelayed(progressRunnable, progressIntervalMs);
                }
                int rotation = mediaFile.getVideoRotation();
                Logger.getInstance().info("VideoTrimActivity", "onPrepared:" + rotation);
                Logger.getInstance().info("VideoTrimActivity", "onPrepared:" + player.getDuration());
            }
        }
    };
    private IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new  IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            if (videoWidthPx > 0 && videoHeightPx > 0
                    && (width != videoWidthPx || height != videoHeightPx)) {
                videoWidthPx = mp.getVideoWidth();
                videoHeightPx = mp.getVideoHeight();
                if (player != null) {
                    player.setVideoScalingMode(1);
                }
            }
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Goes through finishActivity so the player is released as the screen closes.
            VideoTrimActivity.this.finishActivity();
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int error, int extra) {
            // Any playback error closes the screen; the false return value is handed back to the
            // player.
            Logger.getInstance().error("VideoTrimActivity", "OnErrorListener, Error:" + error + ",extra:" + extra);
            VideoTrimActivity.this.finishActivity();
            return false;
        }
    };

    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int arg2) {
            // Only codes 10001, 3 and 50001 are matched, and every path returns false.
            switch (what) {
                case 10001:
                {
                    Logger.getInstance().debug("VideoTrimActivity", "MEDIA_INFO_VIDEO_ROTATION_CHANGED:" + arg2);
                }
                break;
                case 3:
                {
                    Logger.getInstance().debug("VideoTrimActivity", "MEDIA_INFO_VIDEO_RENDERING_START");
                    addLoadingDismissListener(null);
                    dismissProgressDialog();

                }
                break;
                case 50001:
                    Logger.getInstance().debug("VideoTrimActivity", "Succeed to reload video.");
                    return false;
            }
            return false;
        }
    };

    @Override
    protected void initImmersionBar() {
        ImmersionBarHelper.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    /**
     * Recomputes the selection from where the handles sit, updates the length label, then seeks: a
     * negative direction goes to the begin, a positive one to the end, and zero to the spot under
     * the progress line.
     */
    private void seekForHand(int direction) {
        if (player == null) {
            return;
        }
        // Example with pxPerMs 15.5, left handle at x 100 and scrollOffsetPx −200: begin = 300 ×
        // 15.5 = 4650 ms; a right handle at x 900 with handWidth 40 leaves 760 px, so the length
        // is 11780 ms and the end 16430 ms.
        selectedBeginMs = (long) ((leftHand.getX() - scrollOffsetPx) * pxPerMs);
        float length = (rightHand.getX() - leftHand.getX() - handWidth) * pxPerMs;
        selectedEndMs = (long) (selectedBeginMs + length);
        lengthText.setText(String.format(lengthFormat, AppUtils.divideToString(length, 1000.0, 0)));
        long target;
        if (direction < 0) {
            target = selectedBeginMs;
        } else if (direction == 0) {
            float progressX = lineProgress.getX();
            // Used after a strip scroll, when the handles stay put but the times under them shift;
            // the line keeps its pixel offset past the left handle's inner edge.
            target = (long) (selectedBeginMs + (progressX - handWidth - leftHand.getX()) * pxPerMs);
        } else {
            target = selectedEndMs;
        }
        player.seekTo(target);
    }

    /**
     * When the stored width exceeds the height, the longer dimension becomes 1280; otherwise it
     * becomes 720. The other dimension is scaled by integer division to keep the ratio, and for
     * rotation 90 or 270 the pair is written swapped.
     */
    final void startTranscode() {
        if (transcoder == null) {
            return;
        }
        int rotation = mediaFile.getVideoRotation();
        int transcodeWidth = 720;
        int  transcodeHeight = 720;
        // Example: stored 1920×1080 with rotation 90 gives width 1080 × 1280 / 1920 = 720 and
        // height 1280.
        if (rotation == 90 || rotation == 270) {
            if (videoWidth > videoHeight) {
                transcodeHeight = 1280;
                transcodeWidth = videoHeight * 1280 / videoWidth;
            } else {
                transcodeWidth = 720;
                transcodeHeight = videoWidth * 720 / videoHeight;
            }
        } else {
            // Examples: 1920×1080 gives 1280×720, and 1080×1920 gives 1080 × 720 / 1920 = 405 by
            // 720.
            if (videoWidth > videoHeight) {
                transcodeWidth = 1280;
                transcodeHeight = videoHeight * 1280 / videoWidth;
            } else {
                transcodeWidth = videoWidth * 720 / videoHeight;
                transcodeHeight = 720;
            }
        }
        Logger.getInstance().info("VideoTrimActivity", "transcodingWidth:" + transcodeWidth + ",transcodingHeight:" + transcodeHeight);
        // Frame rate is capped at 24, and 800 × 1000 = 800000 is passed as the bitrate argument.
        transcoder.setMaxFrameRate(24);
        // Final copies let the anonymous listener put the chosen size into the result intent.
        final int finalWidth = transcodeWidth;
        final int finalHeight = transcodeHeight;
        boolean success = transcoder.transcode(transcodeWidth, transcodeHeight, 800 * 1000, new PLVideoSaveListener() {
            @Override
            public void onProgressUpdate(final float progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.updateProgress((int)(progress * 100));
                    }
                });
            }

            @Override
            public void onSaveVideoSuccess(final String path) {
                Logger.getInstance().info("VideoTrimActivity", "save success: " + path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        // duration is the selected span in ms as a long, e.g. 16430 − 4650 =
                        // 11780.
                        intent.putExtra("duration", selectedEndMs - selectedBeginMs);
                        intent.putExtra("width", finalWidth);
                        intent.putExtra("height", finalHeight);
                        // The result must be set before finishing for the caller to receive these
                        // extras.
                        VideoTrimActivity.this.setResult(RESULT_OK, intent);
                        VideoTrimActivity.this.finishActivity();
                    }
                });
            }

            @Override
            public void onSaveVideoFailed(final int errorCode) {
                Logger.getInstance().error("VideoTrimActivity", "save failed: " + errorCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        AppUtils.showMessage(String.format(AppUtils.getStringRes(R.string.video_compress_fail), errorCode));
                    }
                });
            }

            @Override
            public void onSaveVideoCanceled() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        });
        // When transcode returns false, the dialog that TranscodeStarter already dismissed stays
        // closed and only a toast appears.
        if (!success) {
            AppUtils.showToast(R.string.video_compress_fail2);
            return;
        }
        progressDialog.showWithMessage(AppUtils.getStringRes(R.string.video_compress));
    }

    /**
     * Asks before leaving: the negative button, labelled ok, finishes through finishActivity; the
     * positive one, labelled cancel, only closes the dialog.
     */
    private void confirmExit() {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.addTextContent(AppUtils.getStringRes(R.string.edit_to_give_up));
        dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                VideoTrimActivity.this.finishActivity();
            }
        });
        dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });
        // A failure to show is logged rather than thrown, leaving the screen open.
        try {
            dialog.show();
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    /**
     * For videos over maxSelectMs the count covers the whole duration in segmentDuration steps,
     * e.g. 60000 / 1722.2 ≈ 34.8, rounded up to 35; otherwise it is 9, matching thumbCount.
     */
    private int getThumbCount() {
        if (durationMs > maxSelectMs) {
            return (int) Math.ceil(durationMs / segmentDuration);
        }
        return 9;
    }

    /**
     * Wires the handles, progress line and thumbnail strip; thumbnail width comes from thumbCount,
     * while the cache size and item count come from getThumbCount.
     */
    private void initTrimViews() {
        leftHand = findViewById(R.id.activity_video_trim_hand_left);
        rightHand = findViewById(R.id.activity_video_trim_hand_right);
        // Measuring with zero specs, which mean unspecified, yields handWidth before the first
        // layout pass.
        leftHand.measure(0, 0);
        handWidth = leftHand.getMeasuredWidth();
        lineTop = findViewById(R.id.activity_video_trim_line_top);
        lineBottom = findViewById(R.id.activity_video_trim_line_bottom);
        lineProgress = findViewById(R.id.activity_video_trim_line_progress);
        lengthText = findViewById(R.id.activity_video_select_length);
        leftHand.setOnTouchListener(new View.OnTouchListener() {
            private float startRawX;
            private float startX;

            // Keeps the left handle between margin 0 and a point initialOffsetPx before the right
            // handle, then moves the top, bottom and progress lines to its inner edge. Example:
            // right handle at x 900, handWidth 40 and offset 333 cap leftMargin at 527.
            private void moveLeftHand(float rawX) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)leftHand.getLayoutParams();
                if (startX + initialOffsetPx + rawX + handWidth > rightHand.getX()) {
                    lp.leftMargin = (int)(rightHand.getX() - handWidth - initialOffsetPx);
                } else {
                    if (startX + rawX <= 0) {
                        lp.leftMargin = 0;
                    } else {
                        lp.leftMargin = (int)(startX + rawX);
                    }
                }
                leftHand.setLayoutParams(lp);

                lp = (FrameLayout.LayoutParams)lineTop.getLayoutParams();
                lp.leftMargin = ((FrameLayout.LayoutParams) leftHand.getLayoutParams()).leftMargin + handWidth;
                lineTop.setLayoutParams(lp);

                lp = (FrameLayout.LayoutParams)lineBottom.getLayoutParams();
                lp.leftMargin = ((FrameLayout.LayoutParams) leftHand.getLayoutParams()).leftMargin + handWidth;
                lineBottom.setLayoutParams(lp);

                lp = (FrameLayout.LayoutParams)lineProgress.getLayoutParams();
                lp.leftMargin = ((FrameLayout.LayoutParams) leftHand.getLayoutParams()).leftMargin + handWidth;
                lineProgress.setLayoutParams(lp);
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                // Only DOWN, MOVE and UP act: DOWN pauses and records the start positions, MOVE
                // applies the raw-X delta and seeks to the new begin, and UP resumes unless
                // pausedByUser is set. Returning true keeps the rest of the gesture coming to this
                // listener.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        pausePlayback();
                        startX = leftHand.getX();
                        startRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveLeftHand(event.getRawX() - startRawX);
                        seekForHand(-1);
                        break;
                    case MotionEvent.ACTION_UP:
                        resumePlayback();
                        break;
                }
                return true;
            }
        });
        rightHand.setOnTouchListener(new View.OnTouchListener() {
            private float startRawX;
            private float startX;

            // Keeps the right handle's outer edge inside the screen and its x at least handWidth +
            // initialOffsetPx past the left handle's x, then sets the top and bottom lines' right
            // margins to its inner edge.
            private void moveRightHand(float rawX) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)rightHand.getLayoutParams();
                if (startX + handWidth + rawX >= ScreenInfo.width) {
                    lp.rightMargin = 0;
                } else if (startX - handWidth - initialOffsetPx + rawX <= leftHand.getX()) {
                    // This margin puts the handle's x exactly at leftHand.getX() + handWidth +
                    // initialOffsetPx, the same minimum gap the left handle keeps.
                    lp.rightMargin = (int)(ScreenInfo.width
                            - leftHand.getX() - handWidth - initialOffsetPx - handWidth);
                } else {
                    lp.rightMargin = (int)(ScreenInfo.width - startX - handWidth - rawX);
                }
                rightHand.setLayoutParams(lp);

                lp = (FrameLayout.LayoutParams)lineTop.getLayoutParams();
                lp.rightMargin = ((FrameLayout.LayoutParams) rightHand.getLayoutParams()).rightMargin + handWidth;
                lineTop.setLayoutParams(lp);

                lp = (FrameLayout.LayoutParams)lineBottom.getLayoutParams();
                lp.rightMargin = ((FrameLayout.LayoutParams) rightHand.getLayoutParams()).rightMargin + handWidth;
                lineBottom.setLayoutParams(lp);

                lp = (FrameLayout.LayoutParams)lineProgress.getLayoutParams();
                // The progress line is parked 7 dp left of the right handle, the same end stop
                // used by moveProgressLine and updateProgressLine.
                lp.leftMargin = ScreenInfo.width - ((FrameLayout.LayoutParams) rightHand.getLayoutParams()).rightMargin
                        - handWidth - ScreenUtil.dip2px(7);
                lineProgress.setLayoutParams(lp);
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        pausePlayback();
                        startX = rightHand.getX();
                        startRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveRightHand(event.getRawX() - startRawX);
                        // Seeks to the new end so the frame at the cut point is shown while
                        // dragging.
                        seekForHand(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        resumePlayback();
                        break;
                }
                return true;
            }

        });
        lineProgress.setOnTouchListener(new View.OnTouchListener() {
            private float startRawX;
            private float startX;

            // Clamps the line between the left handle's inner edge and 7 dp before the right
            // handle, then seeks to the matching time; at either stop it seeks exactly to the
            // selection's begin or end.
            private void moveProgressLine(float rawX) {
                if (player == null) {
                    return;
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lineProgress.getLayoutParams();
                long seekPosition = selectedBeginMs;
                if (startX + rawX <= leftHand.getX() + handWidth) {
                    lp.leftMargin = (int) (leftHand.getX() + handWidth);
                    seekPosition = selectedBeginMs;
                } else if (startX + ScreenUtil.dip2px(7) + rawX >= rightHand.getX()) {
                    lp.leftMargin = (int) (rightHand.getX() - ScreenUtil.dip2px(7));
                    seekPosition = selectedEndMs;
                } else {
                    lp.leftMargin = (int) (startX + rawX);
                    seekPosition = (long) ((startX + rawX - leftHand.getX() - handWidth) * pxPerMs + selectedBeginMs);
                }
                lineProgress.setLayoutParams(lp);
                player.seekTo(seekPosition, true);
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        pausePlayback();
                        startX = lineProgress.getX();
                        startRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveProgressLine(event.getRawX() - startRawX);
                        break;
                    case MotionEvent.ACTION_UP:
                        resumePlayback();
                        break;
                }
                return true;
            }

        });
        // Example: a 1080 px screen with 40 px handles gives (1080 − 80) / 9 = 111 px per
        // thumbnail.
        thumbWidth = (ScreenInfo.width - handWidth * 2) / thumbCount;
        thumbHeight = ScreenUtil.dip2px(65);
        frameList = findViewById(R.id.activity_video_trim_frame_list);
        frameAdapter = new FrameAdapter();
        frameList.setAdapter(frameAdapter);
        // Caching getThumbCount views lets RecyclerView reattach scrolled-back items without
        // rebinding them, which would start new ThumbnailTasks.
        frameList.setItemViewCacheSize(getThumbCount());
        LinearLayoutManager layoutMgr = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameList.setLayoutManager(layoutMgr);
        frameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll movement pauses playback and coming to rest resumes it, subject to
                // pausedByUser.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    resumePlayback();
                } else {
                    pausePlayback();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffsetPx -= dx;
                // the first callback comes from the initial layout, not from the user
                if (firstScroll) {
                    firstScroll = false;
                } else {
                    seekForHand(0);
                }
            }
        });
    }

    /**
     * Reads size, duration and frame count from the file. segmentDuration examples: an 8000 ms
     * video gives 8000 / 9 ≈ 888.9 ms per thumbnail, and anything over 15500 ms gives 1722.2.
     */
    private void loadVideoInfo() {
        mediaFile = new PLMediaFile(videoPath);
        videoWidth = mediaFile.getVideoWidth();
        videoHeight = mediaFile.getVideoHeight();

        durationMs = mediaFile.getDurationMs();
        View lengthTips = findViewById(R.id.activity_video_length_tips);
        // The length hint is shown only when the video is longer than the selectable maximum.
        if (durationMs > maxSelectMs) {
            lengthTips.setVisibility(View.VISIBLE);
        } else {
            lengthTips.setVisibility(View.GONE);
        }
        segmentDuration = (durationMs > maxSelectMs ? maxSelectMs : durationMs) / (float)thumbCount;
        Logger.getInstance().info("VideoTrimActivity", "video duration: " + durationMs);

        frameCount = mediaFile.getVideoFrameCount(false);
        Logger.getInstance().info("VideoTrimActivity", "video frame count: " + frameCount);
    }

    /**
     * Sets the starting range and scale. At 15500 ms or more with a 1000 px track: initialOffsetPx
     * 333, pxPerMs 15.5, range 0–15500, labelled 15. For a shorter 8000 ms video: initialOffsetPx
     * = min(5000, 8000) × 1000 / 8000 = 625, pxPerMs 8, and the range is the whole video.
     */
    private void initSelection() {
        totalWidthPx = ScreenInfo.width - handWidth * 2;
        selectedBeginMs = 0;
        if (durationMs >= maxSelectMs) {
            initialOffsetPx = totalWidthPx / 3;
            pxPerMs = (float)maxSelectMs / totalWidthPx;
            lengthText.setText(String.format(lengthFormat, "15"));
            selectedEndMs = maxSelectMs;
        } else if (durationMs > 0) {
            initialOffsetPx = (int)(Math.min(defaultSelectMs, durationMs) * totalWidthPx / durationMs);
            pxPerMs = durationMs / (float)totalWidthPx;
            String length = AppUtils.divideToString(durationMs, 1000.0, 0);
            lengthText.setText(String.format(lengthFormat, length));
            selectedEndMs = durationMs;
        } else {
            // A zero or negative duration only shows a toast; pxPerMs and selectedEndMs stay 0,
            // and onCreate still prepares the player.
            AppUtils.showToast(R.string.get_video_fail);
        }
    }

    /**
     * Pauses playback as a user pause so nothing resumes it during the work, shows the progress
     * dialog, and starts an accurate trim whose TrimSaveListener carries the transcode output path
     * into the next step.
     */
    private void trimVideo() {
        if (player != null) {
            if (player.isPlaying()) {
                playStartView.setVisibility(View.VISIBLE);
                pausedByUser = true;
                pausePlayback();
            }
        }
        if (progressDialog == null) {
            progressDialog = new CircleProgressDialog(this);
        }
        progressDialog.showWithMessage(AppUtils.getStringRes(R.string.video_clip));

        String trimPath = AreaCodeStore.getTrimOutputPath();
        String transcodePath = AreaCodeStore.getTranscodeOutputPath();
        if (trimmer == null) {
            trimmer = new PLShortVideoTrimmer(this, videoPath, trimPath);
        }
        Logger.getInstance().info("VideoTrimActivity", "mSelectedBeginMs:" + selectedBeginMs + ",mSelectedEndMs:" + selectedEndMs);
        // The end passed to the trimmer is 5 ms before selectedEndMs.
        trimmer.trim(selectedBeginMs, selectedEndMs - 5, PLShortVideoTrimmer.TRIM_MODE.ACCURATE, new TrimSaveListener(this, transcodePath));
    }

    /**
     * Called on each progressRunnable tick to place the line at the current playback time.
     */
    private void updateProgressLine() {
        if (player == null) {
            return;
        }
        long now = player.getCurrentPosition();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)lineProgress.getLayoutParams();
        FrameLayout.LayoutParams leftHandLP = (FrameLayout.LayoutParams)leftHand.getLayoutParams();
        // Outside the selection, the line snaps to the left inner edge and the player seeks to the
        // begin, so playback loops over the chosen range.
        if (now > selectedEndMs || now < selectedBeginMs) {
            lp.leftMargin = leftHandLP.leftMargin + handWidth;
            player.seekTo(selectedBeginMs, true);
        } else {
            int target = (int) (leftHandLP.leftMargin + handWidth + (now - selectedBeginMs) / pxPerMs);
            // Clamped to the 7 dp end stop before the right handle.
            if (target + ScreenUtil.dip2px(7) > rightHand.getX()) {
                target = (int) (rightHand.getX() - ScreenUtil.dip2px(7));
            }
            lp.leftMargin = target;
        }
        lineProgress.setLayoutParams(lp);
    }

    /**
     * Also stops the ticker, so the progress line stays where a drag puts it.
     */
    private void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Restarts the ticker after 200 ms rather than the usual 30.
     */
    private void resumePlayback() {
        if (pausedByUser) {
            return;
        }
        if (player != null && !player.isPlaying()) {
            player.start();
        }
        if (handler != null) {
            handler.postDelayed(progressRunnable, 200);
        }
    }

    /**
     * Nulling player after release turns the player listeners, the drag seeks, the pause and
     * resume helpers, and onDestroy's release into no-ops.
     */
    private void finishActivity() {
        finish();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View view) {
        // The touch view toggles between play and pause and keeps pausedByUser in step; clearing
        // the flag lets later drags and scrolls resume playback again.
        if (view.getId() == R.id.activity_video_touch_view) {
            if (player != null) {
                if (player.isPlaying()) {
                    playStartView.setVisibility(View.VISIBLE);
                    pausedByUser = true;
                    pausePlayback();
                } else {
                    playStartView.setVisibility(View.GONE);
                    pausedByUser = false;
                    resumePlayback();
                }
            }
        } else if (view.getId() == R.id.activity_video_trim_back) {
            confirmExit();
        } else if (view.getId() == R.id.activity_video_trim_ok) {
            trimVideo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoPath = getIntent().getStringExtra("path");
        setContentView(R.layout.activity_video_trim_layout);

        backButton = findViewById(R.id.activity_video_trim_back);
        okButton = findViewById(R.id.activity_video_trim_ok);
        playStartView = findViewById(R.id.activity_video_trim_player_start);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        View touchView = findViewById(R.id.activity_video_touch_view);
        touchView.setOnClickListener(this);

        player = findViewById(R.id.texture_view);
        player.setOnClickListener(this);
        player.setKeepScreenOn(true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(completionListener);
        player.setOnPreparedListener(preparedListener);
        player.setOnVideoSizeChangedListener(sizeChangedListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        player.setScreenOnWhilePlaying(true);
        player.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        player.setLooping(true);

        handler = new Handler();

        // Order matters: loadVideoInfo feeds getThumbCount in initTrimViews, and initSelection
        // needs handWidth and lengthText from initTrimViews.
        loading(true);
        loadVideoInfo();
        initTrimViews();
        initSelection();
        // If the path cannot be opened, the screen closes before prepareAsync; otherwise playback
        // starts from preparedListener.
        try {
            player.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
            finishActivity();
            return;
        }
        player.prepareAsync();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
        // The media file is released on AsyncTask's serial executor, the same one
        // AsyncTask.execute uses, so the release is queued behind thumbnail decodes already
        // waiting there.
        if (mediaFile != null) {
            // A local copy is captured because the runnable runs later.
            final PLMediaFile file = mediaFile;
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    file.release();
                }
            });
        }
        if (trimmer != null) {
            trimmer.destroy();
        }
        if (player != null) {
            player.release();
        }
        player = null;
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Only a pause of active playback is recorded; both flags are set, so resumePlayback stays
     * blocked until onResume clears them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            if (player.isPlaying()) {
                playStartView.setVisibility(View.VISIBLE);
                pausedByUser = true;
                pausedBySystem = true;
                pausePlayback();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            // Playback restarts here only when onPause paused it, not after a tap.
            if (pausedBySystem) {
                pausedBySystem = false;
                playStartView.setVisibility(View.GONE);
                pausedByUser = false;
                resumePlayback();
            }
        }
    }

    /**
     * Holds the thumbnail view of one strip item.
     */
    private class FrameHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;

        public FrameHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
        }
    }

    /**
     * Items are a 39 dp spacer at position 0, then getThumbCount thumbnails, plus a trailing
     * spacer only when that count is not 9.
     */
    private class FrameAdapter extends RecyclerView.Adapter {

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.video_trim_item_frame, parent, false);
            FrameHolder holder = new FrameHolder(view);
            return holder;
        }

        /**
         * Sizes each item and starts a decode only for thumbnails; spacers at position 0 and
         * getThumbCount() + 1 get no image.
         */
        public void bindFrame(FrameHolder holder, int position) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(thumbWidth, thumbHeight);
            if (position == 0) {
                lp.width = ScreenUtil.dip2px(39);
            } else if (position == getThumbCount() + 1) {
                lp.width = ScreenUtil.dip2px(39);
            } else {
                lp.width = thumbWidth;
            }
            holder.thumbnail.setLayoutParams(lp);
            if (position != 0 && position != getThumbCount() + 1) {
                // Position p shows the frame at (p − 1) × segmentDuration, e.g. position 9 of an
                // 8000 ms video gives 8 × 888.9 ≈ 7111 ms.
                long thumbPosition = (long)((position - 1) * segmentDuration);
                ThumbnailTask task = new ThumbnailTask(holder.thumbnail,
                        thumbPosition, thumbWidth, thumbHeight, mediaFile);
                task.execute(new Void[0]);
            }
        }

        @Override
        public int getItemCount() {
            // A count of 9 yields 10 items, the leading spacer and nine thumbnails; a count of 35
            // yields 37 items, with both spacers.
            return getThumbCount() == 9 ? getThumbCount() + 1 : getThumbCount() + 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFrame((FrameHolder)holder, position);
        }
    }

    // Decodes one video frame off the main thread and shows it in the given thumbnail.
    private static class ThumbnailTask extends AsyncTask {
        /**
         * Weak, so a pending decode does not keep the ImageView reachable; a cleared reference
         * skips the update.
         */
        private WeakReference imageRef;
        private long timeMs;
        private int width;
        private int height;
        private PLMediaFile mediaFile;

        ThumbnailTask(ImageView image, long timeMs, int width, int height, PLMediaFile mediaFile) {
            imageRef = new WeakReference(image);
            this.timeMs = timeMs;
            this.width = width;
            this.height = height;
            this.mediaFile = mediaFile;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeFrame((Void[]) params);
        }

        protected PLVideoFrame decodeFrame(Void... params) {
            return mediaFile.getVideoFrameByTime(timeMs, false);
        }

        @Override
        protected void onPostExecute(Object frame) {
            showFrame((PLVideoFrame) frame);
        }

        /**
         * Shows the frame only if the view is still reachable and decoding returned a frame,
         * applying the frame's rotation to the view.
         */
        protected void showFrame(PLVideoFrame frame) {
            super.onPostExecute(frame);
            ImageView image = (ImageView)imageRef.get();
            if (image != null) {
                if (frame != null) {
                    int rotation = frame.getRotation();
                    image.setImageBitmap(frame.toBitmap());
                    image.setRotation(rotation);
                }
            }
        }
    }
}
