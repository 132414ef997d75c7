/*
 * Runs the timed side work of a live call: per-minute billing reports and, when enabled, snapshot
 * moderation checks during the first three minutes. start() binds the AgoraAVChatManager and
 * creates the uploader, and a heartbeat thread polls the manager singleton while it is connected.
 * Each onCallTick(time) may post a spend report to the main thread or ask the manager for a
 * snapshot. onSnapshotTaken uploads the bitmap, the uploaded key goes to reportIllegalImage, and
 * the server replies decide whether audio is muted or the call is hung up. reset() clears the
 * per-call state, so ticks that arrive after it do nothing, because callView is null.
 */
package com.qy.viso.agora.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.RechargeSuccessResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import talnevia.FileUploader;
import talnevia.UploadCallbackAdapter;

import app.util.AppUtils;
import app.util.ThreadUtils;
import call.ui.AVChatLauncher;
import call.ui.CallQualityReporter;
import logging.Logger;
import analytics.Analytics;
import lifecycle.ActivityTracker;

import java.util.Map;

public class AgoraAVChatControl {

	private AgoraAVChatManager callView;
    private HeartbeatThread heartbeatThread;
    /**
     * Starts one minute in the past, so the tick at time 0 already meets the 60 000 ms gap and
     * bills at once.
     */
    private long lastSpendTime = -60*1000;
    /**
     * Starts one check interval in the past, so the tick at time 0 already meets the 15 s gap.
     */
    private long lastSheHuangTime = -SHEHUANG_DELAY_TIME;
    private FileUploader snapshotChecker;
    private int sheHuangCheckDelay = 0;
    private int sheHuangCheckCount = 0;
    private boolean sheHuangFlag = false;
    private boolean isTakeSnapshot = true;
    private boolean isSheHuangCheckBack = true;
    /**
     * Latest elapsed call time in milliseconds. Under 90 000 the check counts as early: the server
     * gets "first" and the UI callback is told.
     */
    private long callTime = 0;
    /**
     * Set by the first balance reply of -5. A second -5 while it is set hangs up, and a result of
     * 1 clears it.
     */
    private boolean mute = false;

	/**
	 * Tells the UI callback only while callTime is under 90 s. Later check completions are only
	 * logged.
	 */
	private void onCheckFinished() {
		Logger.getInstance().log("onSheHuangCheckBack:"+callTime);
		if (this.callTime < 90000 && callView != null && callView.getCallUiCallback() != null) {
            callView.getCallUiCallback().onSnapshotCheckDone();
        }
	}

	/**
	 * Returns a value in the inclusive range, in either argument order, or -1 if either is
	 * negative. For (5, 10), random*6 lies in [0, 6), which truncates to 0..5, plus 5 gives 5..10.
	 */
	private int randomBetween(int a, int b) {
		if (a < 0 || b < 0) {
			return -1;
		}
		int i1 = Math.max(a, b);
		int i2 = Math.min(a, b);
		double random = Math.random();
		int result = (int)(random*(i1-i2+1))+i2;
		return result;
	}

    /**
     * Sends the uploaded snapshot key with the call's rt_id and the auth params.
     */
    private void reportIllegalImage(final String str) {
    	if (callView == null) {
    		return;
    	}
    	Map<String, String> httpParams = AppUtils.buildAuthParams();
    	httpParams.put("rt_id", this.callView.getRtId());
    	httpParams.put("file_key", str);
        if (this.callTime < 90000) {
        	httpParams.put("first", "1");
        }
    	HttpRestClient.post(ApiDomains.getApiUrl("/social/im/illegal"), new RequestParams(httpParams), new TypedJsonResponseHandler(RechargeSuccessResponse.class) {

			@Override
			public void onFailure(Throwable error) {
				onCheckFinished();
			}

			@Override
			public void onSuccess(HttpBaseResponse response) {
				// Result 1 ends the check and unmutes. Result 4 hangs up and shows a dialog.
				// Result -6 mutes without ending the check. Any other result ends the check and
				// unmutes.
				if (response.getResult() == 1) {
					onCheckFinished();
					if (callView != null) {
						callView.notifyAudioMuteChanged(false);
					}
				} else if (response.getResult() == 4) {	
					handleYellowViolation(response.getMsg());
					if (callView != null) {
						callView.notifyAudioMuteChanged(false);
					}
				} else if (response.getResult() == -6) {
					if (callView != null) {
						callView.notifyAudioMuteChanged(true);
					}
				} else {
					onCheckFinished();
					if (callView != null) {
						callView.notifyAudioMuteChanged(false);
					}
				}
				// Cleared on every reply that arrives, but not on failure. start() sets it back to
				// true.
				isSheHuangCheckBack = false;
			}
		});
    }

    /**
     * Bills by category, "voiceMin" for audio calls and "liveMin" otherwise. nochatting is taken
     * from the connection state when the request is built.
     */
    private void reportCallSpend() {
    	if (callView == null) {
    		return;
    	}
		final boolean nochatting = !callView.isConnected();
		Map<String, String> extra = AppUtils.buildAuthParams();
    	extra.put("cat", ((callView.getCallType() == AgoraAVChatType.AUDIO.getValue()) ? "voiceMin" : "liveMin"));
    	extra.put("touid", this.callView.getPeerUid());
    	extra.put("nochatting", "" + (nochatting ? 1 : 0));
    	extra.put("uuid", this.callView.getCallId());
    	extra.put("rt_id", this.callView.getRtId());
    	if (AVChatLauncher.parseFromType(callView.getSessionId()) == AVChatFromType.Fast)
    		extra.put("chat_from", "fast");
		HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/im/realtime_spend"), new RequestParams(extra), new TypedJsonResponseHandler(RechargeSuccessResponse.class) {

			@Override
			public void onFailure(Throwable error) {
			}

			@Override
			public void onSuccess(HttpBaseResponse response) {
				// reset() may have cleared callView before the reply arrives.
				if (callView == null) {
					return;
				}
				// Unmutes before each case, so the first -5 mutes again just after. Replies -5
				// then -5 mute and then hang up. Replies -5, 1, -5 mute, unmute, then mute again.
				callView.notifyAudioMuteChanged(false);
				if (response.getResult() == -5) {
					Analytics.logEvent("analy_chart_hungup_type", "window_change_coin_less");
					if (mute) {
						callView.hangupWithEvent(true, "接通 余额不足", 14, CallEndEvent.INSUFFICIENT_BALANCE);
						callView.notifyAudioMuteChanged(false);
					} else {
						mute = true;
						callView.notifyAudioMuteChanged(true);
					}
				} else if (response.getResult() == -10007) {
					Analytics.logEvent("analy_chart_hungup_type", "100007_coin_less");
					CallQualityReporter.setSystemError("spend", response.getResult(), response.getMsg());
					callView.hangupWithEvent(true, "接通 挂断", 11, CallEndEvent.SYSTEM_ENDED);
					AppUtils.showMessage(response.getMsg());
				} else if (response.getResult() != 1){
					Analytics.logEvent("analy_chart_hungup_type", "other");
					CallQualityReporter.setSystemError("spend", response.getResult(), response.getMsg());
					callView.hangupWithEvent(true, "接通 其他", 15, CallEndEvent.SYSTEM_ENDED);
					AppUtils.showMessage(response.getMsg());
				} else {
					if (response.getResult() == 1) {
						mute = false;
					}
				}
				// The coin balance is taken from any result, even one that hangs up. Negative
				// values are ignored.
				if (((RechargeSuccessResponse) response).getData() != null) {
					final int tmpCoin = ((RechargeSuccessResponse) response).getData().get_mycoin();
					if (tmpCoin > -1) {
						callView.setMyCoin(tmpCoin);
					}
				}
			}});
    }
    /**
     * Polls the manager singleton, not the bound callView, every 500 ms, and ends once it reports
     * not connected. An interrupt is only printed, and the loop goes on.
     */
    private static class HeartbeatThread extends Thread {
    	@Override
        public void run() {
            while (AgoraAVChatManager.getInstance().isConnected()) {
                try {
                    sleep(500);
                    AgoraAVChatManager.getInstance().reportCallDuration();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private static final int SHEHUANG_DELAY_TIME = 15 * 1000;
    /**
     * Zero for the first check of a call, which then waits 1 s before the snapshot. Later checks
     * snap at once. reset() zeroes it.
     */
    private int retryCount = 0;
    private void sheHuangCheck() {
        Logger.getInstance().logWithTag("AgoraAVChatControl", "sheHuangCheck-->time:" + callTime);
        if (callView !=null ){
            if(retryCount == 0){
                retryCount++;
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // reset() can run during the 1 s delay.
                        if (callView != null) {
                            callView.takeSnapshot(null);
                        }
                    }
                },1000);
            } else {
                callView.takeSnapshot(null);
            }
        }
    }
    /**
     * Hangs up before the dialog is built.
     */
    private void handleYellowViolation(String message) {
        Analytics.logEvent("analy_chart_hungup_type", "relate_yellow");
        callView.hangupWithEvent(true, "涉黄 挂断", 151, CallEndEvent.MODERATION_ENDED);
        // 弹对话
        Activity current = ActivityTracker.getTopActivity();
        if (current != null) {
            // If the call screen is on top, the dialog goes to the activity beneath it. The
            // classes are compared by their toString text.
            if (current.getClass().toString().equals(AgoraChatCallActivity.class.toString())) {
                current = ActivityTracker.getPreviousActivity(current);
            }
        }
        final DefaultDialog dialog = new DefaultDialog(current);
        dialog.addTextContent(message);
        dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.iknow), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only the reference is dropped, and the running heartbeat thread goes on until the manager
     * reports a disconnect. The uploader is reset and released, so a late snapshot is not
     * uploaded.
     */
    public void reset() {
        if(heartbeatThread != null){
            heartbeatThread = null;
        }
        lastSpendTime = -60 * 1000;
        lastSheHuangTime = -SHEHUANG_DELAY_TIME;
        isTakeSnapshot = false;
        callTime = 0;
        retryCount = 0;
        callView = null;

        if (snapshotChecker != null) {
            snapshotChecker.reset();
        }
        snapshotChecker = null;
    }

    public void start(AgoraAVChatManager m, boolean shehuang) {
        // A new heartbeat thread starts only when none is held. reset() drops the reference, so
        // the next start starts another.
        if (heartbeatThread == null) {
            heartbeatThread = new HeartbeatThread();
            heartbeatThread.start();
        }
        isSheHuangCheckBack = true;
        sheHuangCheckCount = 0;
        sheHuangCheckDelay = randomBetween(5, 10);
        callView = m;
        isTakeSnapshot = true;
        sheHuangFlag = shehuang;

        // A new uploader is made on each start. A failed upload ends the check, and a successful
        // one passes its key to reportIllegalImage.
        snapshotChecker = new FileUploader(new UploadCallbackAdapter() {
            @Override
            public void onUploadFailed() {
                onCheckFinished();
            }

            @Override
            public void onFileUploaded(String fileKey) {
                reportIllegalImage(fileKey);
            }
        });
    }
    
    void onCallTick(long time) {
        callTime = time;
        // Billing example with ticks at 0, 60 000 and 120 000: each tick passes the gap.
        // lastSpendTime advances at once, even if the posted check later finds the call
        // disconnected.
        if (time - lastSpendTime >= 60 * 1000){
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (callView!=null && callView.isConnected()){
                        reportCallSpend();
                    }
                }
            });
            lastSpendTime = time;
        }
        // Example with ticks every 500 ms from 0: the tick at 0 passes the 15 s gap and sets
        // lastSheHuangTime to 0. Then 1000 falls in the first window and 3000 in the second, and
        // neither moves lastSheHuangTime. After that, checks run at 15 000, 30 000 and so on, up
        // to 165 000.
        if(sheHuangFlag && time < 3*60*1000){
            if(time > 500 && time < 1100){
                sheHuangCheck();
            } else if(time > 2600 && time < 3100){
                sheHuangCheck();
            } else if (time - lastSheHuangTime >= SHEHUANG_DELAY_TIME){
                sheHuangCheck();
                lastSheHuangTime = time;
            }
        }
    }

    void onSnapshotTaken(Bitmap bitmap) {
    	Logger.getInstance().logWithTag("AgoraAVChatControl", "takeSnapshotResult-->bitmap:" + bitmap);
    	// A null bitmap ends the check at once. After reset() the uploader is null, so a bitmap is
    	// dropped and no completion is reported.
    	if (bitmap != null) {
    		if (this.snapshotChecker != null) {
    			this.snapshotChecker.uploadBitmap(bitmap);
    		}
        } else {
        	onCheckFinished();
        }
    }
}
