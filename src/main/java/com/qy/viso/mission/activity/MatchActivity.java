/*
 * Shows a matching screen. On each resume it loads mission data from the server, shows voice or
 * video tabs with a shuffled online count, and pops avatar faces into six slots around a slowly
 * rotating circle. The start button checks call state and permissions, then posts an ask request
 * and opens MissionApplyActivity when the request succeeds. One Handler drives the face loop and
 * the count loop. The stopped flag, availableSlots and faceIndex are shared between those loops
 * and the lifecycle methods. onStop pauses the loops, and onResume restarts them by reloading
 * data.
 */
package com.qy.viso.mission.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.bubbleview.BubbleTextView;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.FilterResponse;
import com.qy.viso.common.bean.http.MissionResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.find.view.FilterDialog;

import app.AppContext;
import logging.Logger;
import app.location.PageJumper;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import immersion.ImmersionBarHelper;

public class MatchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rotated by circleAnimation from onResume until onStop.
     */
    private View circleView;
    private View[] faceParents = new View[6]; //头像外层layout
    private ImageView[] faceImages = new ImageView[6]; //头像
    private TextView[] locationViews = new TextView[6]; //位置
    /**
     * Index i in faceParents, faceImages, locationViews and bubbleViews is the same on-screen
     * slot, 0 to 5, filled in initViews; a bubble stays hidden until its slot's image is tapped.
     */
    private BubbleTextView[] bubbleViews = new BubbleTextView[6];
    private TextView playNumView; //在玩人数

    /**
     * Holds Integer slot indices whose face is hidden. faceTicker removes one when it fills it,
     * and showFace's delayed runnable adds it back, so a slot never shows two faces at once.
     */
    private List availableSlots = new ArrayList(); //可用的头像位置

    private TextView[] tabViews = new TextView[2];
    private View tabLine; //tab 横线
    private TextView startTipsView;
    private View startButton;

    /**
     * Server type for each tab position: 3 for voice, 4 for anything else; the start button reads
     * it through selectedTab.
     */
    private int[] tabTypes = new int[2];
    /**
     * -1 means no tab chosen yet, so the first selectTab(0) is not skipped by its same-index check
     * and does animate.
     */
    private int selectedTab = -1;

    private Handler handler;
    private RotateAnimation circleAnimation;
    /**
     * Set in onStop; faceTicker ends its self-posting chain when it sees true.
     */
    private boolean stopped;
    /**
     * Keeps a second ask request from starting while one is in flight; both callbacks clear it.
     */
    private boolean requesting = false;
    private boolean filtering = false;

    private List girlFaces;
    /**
     * Next entry of girlFaces to show; wraps to 0 after the last one.
     */
    private int faceIndex;
    /**
     * Expected as [min, max] of the online count; any other length leaves the count unchanged.
     */
    private int[] onlineRange;

    private AgoraAVChatType chatType;
    /**
     * Taken from mission data and forwarded as the "talnevia" extra when the ask succeeds.
     */
    private String talneVia;


    /**
     * Posts the ask request using chatType, which the permission callback sets just before calling
     * here. Result 1 opens MissionApplyActivity. Result -10008 shows the server message with a pay
     * button and a cancel button. Any other result shows the server message.
     */
    private void requestChat() {
        if (requesting) {
            return;
        }
        requesting = true;
        HashMap paramMap = AppUtils.buildAuthParams();
        // 3 = voice chat, 4 = video chat
        paramMap.put("type", chatType == AgoraAVChatType.AUDIO ? "3" : "4");
        RequestParams requestParams = new RequestParams(AppUtils.textParams(paramMap));
        String url = ApiDomains.getApiUrl("/social/mission/ask");
        HttpRestClient.post(url, requestParams, new TypedJsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                // Cleared before anything else so a network failure does not block later taps on
                // start.
                requesting = false;
                super.onFailure(error);
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                requesting = false;
                if (response.getResult() == 1) {
                    Intent intent = new Intent(MatchActivity.this, MissionApplyActivity.class);
                    intent.putExtra("talnevia", talneVia);
                    startActivity(intent);
                } else {
                    if (response.getResult() == -10008) {
                        final DefaultDialog dialog = new DefaultDialog(MatchActivity.this);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.addTextContent(response.getMsg());
                        dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.pay), v -> {
                            dialog.dismiss();
                            PageJumper.openPayDialog();
                        });
                        dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), v -> dialog.dismiss());
                        dialog.show();
                    } else {
                        AppUtils.showMessage(response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Called on every onResume with no in-flight guard. A successful response goes through
     * applyMissionData, which restarts the face loop after onStop ended it.
     */
    private void loadMission() {
        HashMap paramMap = AppUtils.buildAuthParams();
        RequestParams requestParams = new RequestParams(AppUtils.textParams(paramMap));
        String url = ApiDomains.getApiUrl("/social/mission/");
        HttpRestClient.post(url, requestParams, new TypedJsonResponseHandler(MissionResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() != 1) {
                    // -3 gets a dismissable dialog; if building or showing it throws, the
                    // exception is logged and the message is shown plainly instead.
                    if (response.getResult() == -3) {
                        try {
                            final DefaultDialog dialog = new DefaultDialog(MatchActivity.this);
                            dialog.addTextContent(response.getMsg());
                            dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.understood), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } catch (Exception e) {
                            Logger.getInstance().logException(e);
                            AppUtils.showMessage(response.getMsg());
                        }
                    } else {
                        AppUtils.showMessage(response.getMsg());
                    }
                    // Any result other than 1 leaves the tabs, faces and count as they were.
                    return;
                }
                MissionResponse missionResponse = (MissionResponse) response;
                if (missionResponse.getData() != null) {
                    applyMissionData(missionResponse.getData());
                }
            }
        });
    }

    /**
     * Hides tabs, line, tips and count first, so null or empty types leave the screen in that
     * hidden state; initViews relies on this by passing all nulls.
     */
    private void updateTabs(int[] types, String videoText, String voiceText, int[] onlineRange) {
        tabViews[0].setVisibility(View.INVISIBLE);
        tabViews[1].setVisibility(View.INVISIBLE);
        tabLine.setVisibility(View.INVISIBLE);
        startTipsView.setVisibility(View.GONE);
        playNumView.setVisibility(View.INVISIBLE);

        if (types == null || types.length <= 0) {
            return;
        }
        int length = types.length;
        tabLine.setVisibility(View.VISIBLE);
        this.onlineRange = onlineRange;
        if (handler != null) {
            // Removing before posting keeps a single 5-second chain even when this runs right
            // after onResume already posted one.
            handler.removeCallbacks(playNumTicker);
            handler.post(playNumTicker);
        }
        for (int i = 0; i < length; i++) {
            // Only 3 counts as voice; every other value is shown as video and stored as 4. Each
            // tab's tag carries its tip text, and a null text leaves any tag from an earlier call
            // in place.
            if (types[i] == 3) {
                tabTypes[i] = 3;
                tabViews[i].setText(AppUtils.getStringRes(R.string.voice_chat));
                if (voiceText != null) {
                    tabViews[i].setTag(voiceText);
                }
            } else {
                tabTypes[i] = 4;
                tabViews[i].setText(AppUtils.getStringRes(R.string.video_chat));
                if (videoText != null) {
                    tabViews[i].setTag(videoText);
                }
            }
            tabViews[i].setVisibility(View.VISIBLE);
        }

        // Keeps the user's tab across reloads while it still exists. For example, selectedTab 1
        // with a single returned type falls back to 0. selectTab returns early when the index is
        // unchanged, so updateTabTag is called here to refresh the tip anyway.
        if (selectedTab >= 0 && selectedTab < length) {
            selectTab(selectedTab);
            updateTabTag(selectedTab);
        } else {
            selectTab(0);
            updateTabTag(0);
        }
    }

    /**
     * faceIndex resets to 0 because the new list may be shorter than the old one; startFaceTicker
     * then refills free slots from the first face.
     */
    private void applyMissionData(MissionResponse.MissionData data) {
        girlFaces = data.getGirl_face();
        faceIndex = 0;
        talneVia = data.getTalnevia();
        onlineRange = data.getOnline();
        updateTabs(data.getType(), data.getVideo_txt(), data.getVoice_txt(), data.getOnline());
        startFaceTicker();
    }

    /**
     * Called by playNumTicker every 5 s, so the shown number changes within the server's range on
     * each tick.
     */
    private void refreshPlayNum() {
        if (onlineRange != null && onlineRange.length == 2) {
            playNumView.setVisibility(View.VISIBLE);
            // nextInt needs a positive bound, so when onlineRange[1] is not greater than
            // onlineRange[0] the minimum is shown. The result lies in [min, max): for [100, 200] it is 100 to 199.
            int num = onlineRange[1] > onlineRange[0]
                    ? new Random().nextInt(onlineRange[1] - onlineRange[0]) + onlineRange[0]
                    : onlineRange[0];
            playNumView.setText(String.format(AppUtils.getStringRes(R.string.play_num), num));
        }
    }

    /**
     * The tip text comes from the tag updateTabs stored on that tab; with no tag the tip line is
     * removed from layout.
     */
    private void updateTabTag(int index) {
        String text = (String) tabViews[index].getTag();
        if (text != null) {
            startTipsView.setText(text);
            startTipsView.setVisibility(View.VISIBLE);
        } else {
            startTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns at once for the current tab, so repeated taps do not replay the animation.
     */
    private void selectTab(int index) {
        if (selectedTab == index) {
            return;
        }
        selectedTab = index;

        if (index == 0) {

            // Selecting tab 0: over 200 ms both tabs slide from -79 dp back to 0, tab 0 grows to
            // 1.3x and turns white, and tab 1 shrinks back to 1.0 and turns gray.
            PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("translationX", -ScreenUtil.dip2px(79), 0);
            PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f);
            PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tabViews[0], p1, p2, p3).setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            tabViews[0].setTextColor(getResources().getColor(R.color.white));

            PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("translationX", -ScreenUtil.dip2px(79), 0);
            PropertyValuesHolder p5 = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1.0f);
            PropertyValuesHolder p6 = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1.0f);
            ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(tabViews[1], p4, p5, p6).setDuration(200);
            animator1.setInterpolator(new DecelerateInterpolator());
            animator1.start();
            tabViews[1].setTextColor(getResources().getColor(R.color.gray_99));

        } else {
            // Selecting tab 1: tab 0 slides to -79 dp, shrinks to 1.0 and turns gray, while tab 1
            // grows to 1.3x and turns white.
            PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("translationX", 0, -ScreenUtil.dip2px(79));
            PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1.0f);
            PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1.0f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tabViews[0], p1, p2, p3).setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            tabViews[0].setTextColor(getResources().getColor(R.color.gray_99));

            PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("translationX", 1.25f, 0, -ScreenUtil.dip2px(79));
            PropertyValuesHolder p5 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f);
            PropertyValuesHolder p6 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f);
            ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(tabViews[1], p4, p5, p6).setDuration(200);
            animator1.setInterpolator(new DecelerateInterpolator());
            animator1.start();
            tabViews[1].setTextColor(getResources().getColor(R.color.white));
        }

        updateTabTag(index);
    }

    /**
     * Reposts itself every 5000 ms. onStop removes it, and after onDestroy nulls the handler the
     * next run does not repost, which ends the chain.
     */
    private Runnable playNumTicker = new Runnable() {
        @Override
        public void run() {
            refreshPlayNum();
            if (handler != null) {
                handler.postDelayed(playNumTicker, 5000);
            }
        }
    };

    /**
     * Every 1200 ms, fills one randomly chosen free slot with the next face. For example, with
     * free slots [0, 3, 5] and Math.random() at 0.5, index 1 is picked and slot 3 is shown.
     */
    private Runnable faceTicker = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting, so the loop stays dead until onResume reloads data and
            // startFaceTicker posts it again.
            if (stopped) {
                return;
            }
            // With no free slot this tick only reschedules and waits for a hide runnable to
            // release one.
            if (availableSlots.size() > 0) {
                int position = (int) (Math.random() * availableSlots.size()); //随机一个位置
                int prePosition = (Integer) availableSlots.get(position);
                showFace(prePosition);
                // position is an int, so this removes by list index rather than by the Integer
                // value it holds.
                availableSlots.remove(position);
                faceIndex = faceIndex + 1;
                if (faceIndex >= girlFaces.size()) {
                    faceIndex = 0;
                }
            }
            handler.postDelayed(faceTicker, 1200);
        }
    };

    /**
     * Uses faceIndex as it stands; faceTicker advances it only after this returns.
     */
    private void showFace(final int position) {
        MissionResponse.MissionGirlFace face = (MissionResponse.MissionGirlFace) girlFaces.get(faceIndex);
        AppUtils.loadCircleImage(AppContext.getContext(), face.getTalnevia(), 0, faceImages[position]);
        if (face.getCity() != null) {
            locationViews[position].setText(face.getCity());
        } else {
            locationViews[position].setText("");
        }
        if (face.getIntro() != null) {
            bubbleViews[position].setText(face.getIntro());
        } else {
            bubbleViews[position].setText("");
        }
        // The intro bubble starts hidden each time; only a tap on the slot's image reveals it.
        bubbleViews[position].setVisibility(View.GONE);
        faceParents[position].setVisibility(View.VISIBLE);

        // The whole slot grows from nothing to full size over 2000 ms at a constant rate.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(faceParents[position], p1, p2).setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        // hide the face again and release its slot
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bubbleViews[position].setVisibility(View.GONE);
                faceParents[position].setVisibility(View.GONE);
                // With a new face every 1200 ms and each staying 6000 ms, about five of the six
                // slots are busy at any time.
                availableSlots.add(position);
            }
        }, 6000);
    }

    /**
     * Does nothing when PageJumper.checkCallState(2) is false. Video needs camera and microphone,
     * and voice needs only the microphone. Below API 30 (R), storage read and write permissions
     * are requested as well. Both branches use request code 100, and a denial opens the library's
     * settings dialog.
     */
    private void checkPermissionAndStart(boolean isVideo) {
        if (!PageJumper.checkCallState(2)) {
            return;
        }
        if (isVideo) {
            String[] permissions = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            } else {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onFailed(int requestCode, List deniedPermissions) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(MatchActivity.this).show();
                }

                @Override
                public void onSucceed(int requestCode, List grantedPermissions) {
                    // chatType must be set before requestChat because the request's type field is
                    // derived from it.
                    chatType = AgoraAVChatType.VIDEO;
                    requestChat();
                }
            }).checkPermission(this, 100, permissions);
        } else {
            String[] permissions = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            } else {
                permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onFailed(int requestCode, List deniedPermissions) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(MatchActivity.this).show();
                }

                @Override
                public void onSucceed(int requestCode, List grantedPermissions) {
                    chatType = AgoraAVChatType.AUDIO;
                    requestChat();
                }
            }).checkPermission(this, 100, permissions);
        }
    }

    /**
     * Needs a non-empty list because showFace reads girlFaces.get(faceIndex); removing first means
     * repeated loads restart one chain instead of stacking chains that tick faster.
     */
    private void startFaceTicker() {
        if (girlFaces == null || girlFaces.size() == 0 || handler == null) {
            return;
        }
        handler.removeCallbacks(faceTicker);
        handler.post(faceTicker);
    }

    private void initViews() {
        findViewById(R.id.mission_back).setOnClickListener(this);
        findViewById(R.id.mission_logs_btn).setOnClickListener(this);
        findViewById(R.id.mission_filter_btn).setOnClickListener(this);
        playNumView = findViewById(R.id.mission_circle_num);
        circleView = findViewById(R.id.mission_circle_view);
        faceParents[0] = findViewById(R.id.mission_circle_talnevia_parent1);
        faceParents[1] = findViewById(R.id.mission_circle_talnevia_parent2);
        faceParents[2] = findViewById(R.id.mission_circle_talnevia_parent3);
        faceParents[3] = findViewById(R.id.mission_circle_talnevia_parent4);
        faceParents[4] = findViewById(R.id.mission_circle_talnevia_parent5);
        faceParents[5] = findViewById(R.id.mission_circle_talnevia_parent6);
        locationViews[0] = findViewById(R.id.mission_circle_location1);
        locationViews[1] = findViewById(R.id.mission_circle_location2);
        locationViews[2] = findViewById(R.id.mission_circle_location3);
        locationViews[3] = findViewById(R.id.mission_circle_location4);
        locationViews[4] = findViewById(R.id.mission_circle_location5);
        locationViews[5] = findViewById(R.id.mission_circle_location6);

        faceImages[0] = findViewById(R.id.mission_circle_talnevia1);
        faceImages[1] = findViewById(R.id.mission_circle_talnevia2);
        faceImages[2] = findViewById(R.id.mission_circle_talnevia3);
        faceImages[3] = findViewById(R.id.mission_circle_talnevia4);
        faceImages[4] = findViewById(R.id.mission_circle_talnevia5);
        faceImages[5] = findViewById(R.id.mission_circle_talnevia6);

        bubbleViews[0] = findViewById(R.id.mission_circle_bubble1);
        bubbleViews[1] = findViewById(R.id.mission_circle_bubble2);
        bubbleViews[2] = findViewById(R.id.mission_circle_bubble3);
        bubbleViews[3] = findViewById(R.id.mission_circle_bubble4);
        bubbleViews[4] = findViewById(R.id.mission_circle_bubble5);
        bubbleViews[5] = findViewById(R.id.mission_circle_bubble6);

        // Every slot starts hidden and free. pos is a final copy of i so each listener opens its
        // own slot's bubble.
        for (int i = 0; i < faceImages.length; i++) {
            faceParents[i].setVisibility(View.GONE);
            bubbleViews[i].setVisibility(View.GONE);
            availableSlots.add(i);
            final int pos = i;
            faceImages[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    bubbleViews[pos].setVisibility(View.VISIBLE);
                }
            });
        }

        startButton = findViewById(R.id.mission_start_btn);
        startButton.setOnClickListener(this);
        startTipsView = findViewById(R.id.mission_start_btn_tips);

        tabViews[0] = findViewById(R.id.mission_tab1);
        tabViews[1] = findViewById(R.id.mission_tab2);
        tabLine = findViewById(R.id.mission_tab_line);
        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);

        // Puts tabs, tips and count into their hidden state until mission data arrives.
        updateTabs(null, null, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Created before initViews and before any loop posts to it; the loops and updateTabs skip
        // their posting once onDestroy nulls it.
        handler = new Handler();
        initViews();
        // One full turn every 40 s around the view centre.
        circleAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        circleAnimation.setInterpolator(linearInterpolator);
        circleAnimation.setDuration(40000);
        circleAnimation.setRepeatCount(Animation.INFINITE);
        // The circle returns to its unrotated pose when the animation is cleared.
        circleAnimation.setFillAfter(false);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBarHelper.with(this)
                .setStatusBarDarkFont(false, 0.2f)
                .apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // faceTicker is removed before the handler is dropped, so no further face runs are posted.
        if (handler != null) {
            handler.removeCallbacks(faceTicker);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before loadMission so the face loop that applyMissionData starts is not stopped
        // on its first run.
        stopped = false;
        if (circleAnimation != null && circleView != null) {
            circleView.clearAnimation();
            circleView.startAnimation(circleAnimation);
        }
        loadMission();
        if (handler != null) {
            handler.removeCallbacks(playNumTicker);
            // Posts the count loop at once; until loadMission's data arrives it uses any
            // onlineRange already held.
            handler.post(playNumTicker);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the face loop at its next tick and halts the rotation and the count loop; slots
        // already shown still hide after their 6000 ms.
        stopped = true;
        if (circleView != null) {
            circleView.clearAnimation();
        }
        if (circleAnimation != null) {
            circleAnimation.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(playNumTicker);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mission_back:
                finish();
                break;
            case R.id.mission_logs_btn:
                startActivity(new Intent(this, MissionLogsActivity.class));
                break;
            case R.id.mission_filter_btn:
                // Skips quick double taps and taps while a filter config request is in flight;
                // filtering is cleared in both callbacks.
                if (DoubleUtils.isFastDoubleClick() || filtering) {
                    break;
                }
                filtering = true;
                HashMap paramMap = AppUtils.buildAuthParams();
                RequestParams requestParams = new RequestParams(AppUtils.textParams(paramMap));
                String url = ApiDomains.getApiUrl("/live/videopa/getCfg");
                HttpRestClient.post(url, requestParams, new TypedJsonResponseHandler(FilterResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        filtering = false;
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        FilterResponse filterResponse = (FilterResponse) response;
                        if (filterResponse.getResult() == 1) {
                            // Opens the filter dialog with the returned config only when the
                            // result is 1.
                            new FilterDialog(MatchActivity.this, false, ((FilterResponse) response).getData()).show();
                        } else {
                            AppUtils.showMessage(response.getMsg());
                        }
                        filtering = false;
                    }
                });
                break;
            case R.id.mission_tab1:
                selectTab(0);
                break;
            case R.id.mission_tab2:
                selectTab(1);
                break;
            case R.id.mission_start_btn: {
                // With selectedTab still -1 (no mission data yet) the tap does nothing; otherwise
                // type 3 starts voice and any other type starts video.
                if (selectedTab >= 0 && selectedTab < tabViews.length) {
                    checkPermissionAndStart(tabTypes[selectedTab] != 3);
                }
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restarts the rotation after a configuration change, but only if it had already begun, so
        // a stopped screen stays still.
        if (circleAnimation != null && circleView != null && circleAnimation.hasStarted()) {
            circleView.clearAnimation();
            circleView.startAnimation(circleAnimation);
        }
    }
}
