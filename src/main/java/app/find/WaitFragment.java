/*
 * Shows a swipeable stack of waiting users, loaded page by page from the server. The viewer can
 * call the front card or, depending on their sex, start a match. onViewCreated creates waitList
 * and the recharge helper, then initViews starts the first load, then setupRecyclerView hands the
 * same list to the adapter and the swipe callback. Swipe count changes keep currentWait in step
 * with the last remaining item, and an emptied stack fetches the next page. A call goes through a
 * permission check and then a server check, whose answer CallResultListener handles.
 */
package app.find;

import android.Manifest;
import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYVideoView;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.SkillBean;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.WaitResponse;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.find.adapter.FindViewHolder;
import com.qy.viso.find.adapter.UniversalRecyclerAdapter;
import com.qy.viso.find.adapter.WaitSkillAdapter;
import com.qy.viso.find.custom.CustomRvLayoutManager;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.main.bean.EventisVideoCouponNUMChange;
import com.qy.viso.main.fragment.HeaderScrollFragment;
import com.qy.viso.me.activity.UserInfoActivity;
import com.qy.viso.view.RippleImageView;
import com.wang.avi.AVLoadingIndicatorView;

import analytics.Analytics;
import dialog.DialogFactory;
import app.ui.common.LoadingDialog;
import app.display.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import core.SpUtils;
import app.swipe.CardStackConfig;
import app.swipe.CardSwipeCallback;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.OnlineStatusHelper;

import io.agora.rtc.video.VideoCanvas;
import io.agora.vlive.AgoraContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import live.girlmatch.GirlVideoMatchHelper;

import org.greenrobot.eventbus.ThreadMode;

public class WaitFragment extends HeaderScrollFragment implements View.OnClickListener {
    private static final String TAG = "i";
    private MediaPlayer mediaPlayer;
    private String voiceUrl, voiceDuration;
    /**
     * Only one voice countdown exists at a time, because playVoiceIntro cancels the previous timer
     * before creating a new one.
     */
    private CountDownTimer countDownTimer;
    private TextView stateText;//状态，打电话还是直播
    /**
     * Null until a swipe or updateStateText fills it. onClick falls back to the last list item
     * when it is null.
     */
    private WaitResponse.WaitData currentWait;//当前视频对应的数据
    /**
     * Posts the 45 s empty-screen timeout and the delayed next-page load, both on the thread that
     * created the fragment.
     */
    private Handler handler = new Handler();
    private CardSwipeCallback videoManager;
    /**
     * Raw list shared by reference with the adapter and CardSwipeCallback. It must be changed in
     * place and never reassigned after setupRecyclerView, or those two would keep the old list.
     */
    private List waitList;
    private ScrollView emptyScrollView;
    private LinearLayout emptyLayout;
    /**
     * Page number sent to the server. It is reset to 1 by retries, reloadFromTop and initViews,
     * and incremented each time the stack runs empty.
     */
    private int pageNo = 1;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView.LayoutManager layoutManager;

    private RippleImageView rippleView;
    private RecyclerView recyclerView;
    private UniversalRecyclerAdapter waitAdapter;

    private ImageView heartView;
    private LinearLayout callLayout;
    private RelativeLayout callButtonLayout;
    private ImageView callButton;
    private ImageView couponIcon;
    private TextView couponDesc;
    private LinearLayout couponLayout;
    private Animation couponAnimation;//优惠券动画

    private int liveStatus = 0;
    private int remoteUid = 0;
    private boolean inLiveChannel = false;
    private RechargeHelper rechargeHelper;
    /**
     * Package-private so CallResultListener can create it lazily and reuse it across results.
     */
    DefaultDialog tipDialog;
    /**
     * Set in onClick from currentWait just before the permission request. It is read by
     * startAudioVideoCall and by CallResultListener when it launches the chat.
     */
    String targetUid;// 接听者 ID;
    /**
     * Taken from the same card as targetUid and passed to the recharge check.
     */
    private String videoPrice; // 单对单通话价格

    /**
     * Asks for camera and microphone with request code 100. Success starts a video call. Failure
     * opens the permission settings dialog, and if that throws, a toast asks the user to grant
     * access by hand.
     */
    private void requestCallPermission() {
        AndPermissionCheck.AndPermissionCheckListener permissionCheckListener = new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                try {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(getActivity(), requestCode).show();
                } catch (Exception e) {
                    AppUtils.showToast(R.string.permission_open_by_hand);
                }
            }

            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                startAudioVideoCall(AgoraAVChatType.VIDEO);
            }
        };
        AndPermissionCheck andPermissionCheck = new AndPermissionCheck(permissionCheckListener);
        andPermissionCheck.checkPermission(getActivity(), 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Runs once per initViews. After 45 s, if the list is still empty, the ripple loading view is
     * swapped for the empty view. A list that has items by then leaves the screen as it is.
     */
    private void scheduleEmptyTimeout() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (waitList != null) {
                        if (waitList.size() == 0) {
                            rippleView.setVisibility(View.GONE);
                            emptyScrollView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, 45 * 1000);
        }
    }

    /**
     * Posts an authenticated request for page pageNo. Only a result of 1 with at least one item
     * replaces the list and hides the ripple. A network failure, another result code or an empty
     * page shows the empty view. loaded records whether the last request got a server response.
     * Exceptions thrown while building the request are swallowed, so nothing on screen changes.
     */
    private void loadWaitList() {
        try {
            HashMap paramsMap = AppUtils.buildAuthParams();
            paramsMap.put("page", "" + pageNo);
            HttpRestClient.post(ApiDomains.getApiUrl("/live/videopa/getLiveV2"), new RequestParams(AppUtils.textParams(paramsMap)), new TypedJsonResponseHandler(WaitResponse.class) {
                @Override
                public void onFailure(Throwable error) {
                    // On network failure the ripple is hidden as well, so the empty view with its
                    // retry click is the only thing left.
                    loaded = false;
                    rippleView.setVisibility(View.GONE);
                    emptyScrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    loaded = true;
                    WaitResponse result = (WaitResponse) response;
                    // A success code with no items is handled like a failure, so the user can tap
                    // the empty view to reload page 1.
                    if (result.getResult() == 1) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            replaceWaitList(result.getData());
                            rippleView.setVisibility(View.GONE);
                        } else {
                            emptyScrollView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyScrollView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * The extra "webappface" is added only for a non-empty value, so the profile screen gets no
     * such extra for null or "".
     */
    private void openUserInfo(Context context, int uid, String talnevia) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("touid", uid);
        if (!TextUtils.isEmpty(talnevia)) {
            intent.putExtra("webappface", talnevia);
        }
        context.startActivity(intent);
    }

    /**
     * Clears and hides the given container, if there is one. It rebinds remote video only for a
     * non-zero remoteUid, and leaves the channel only while inLiveChannel is set. Resetting that
     * flag makes a second call skip the leave. onPause passes null, so only the engine steps run
     * there.
     */
    private void stopLiveView(FrameLayout liveView) {
        Log.d(TAG, "xdf live hide " + liveStatus + ", " + remoteUid);
        if (liveView != null) {
            liveView.removeAllViews();
            liveView.setVisibility(View.GONE);
        }
        if (remoteUid != 0) {
            setupRemoteVideo(remoteUid);
        }
        if (inLiveChannel) {
            AgoraContext.getInstance().rtcEngine().leaveChannel();
            inLiveChannel = false;
        }
    }

    private boolean loaded;

    /**
     * Returns no view because the layout is inflated in onCreateView.
     */
    @Override
    public View getContentView() {
        return null;
    }

    private Animator scaleAnimator;
    private ObjectAnimator bounceAnimator;

    /**
     * Creates the fragment with an empty argument bundle, so no state is passed in.
     */
    public static WaitFragment newInstance() {
        Bundle args = new Bundle();
        WaitFragment fragment = new WaitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the card adapter over waitList, wires the swipe callback through an ItemTouchHelper
     * and sets the click handler. recyclerView must already be found by initViews, and waitList
     * must already exist.
     */
    private void setupRecyclerView() {
        layoutManager = new CustomRvLayoutManager(getContext());
        recyclerView.setVisibility(View.VISIBLE);

        waitAdapter = new UniversalRecyclerAdapter<WaitResponse.WaitData>(getContext(), waitList, R.layout.item_data) {
            @Override
            public void convert(FindViewHolder holder, WaitResponse.WaitData item) {
                convertItem(holder, item);
            }

            // Binds one card: name and age, location, online state, skill tags, then either a
            // looping muted video or a rounded image, the voice intro button, the follow button
            // and the image size. data.getUid() must parse as an int, or binding throws
            // NumberFormatException.
            public void convertItem(FindViewHolder holder, WaitResponse.WaitData data) {
                TextView tv = (TextView) holder.getView(R.id.tv_state);
                holder.setText2(R.id.tv_name, data.getNickname() + "  " + data.getAge());
                holder.setText2(R.id.tv_loction, data.getLocation());
                OnlineStatusHelper.applyStatusTextVisible(tv, data.getOnline());
                ImageView iv = (ImageView) holder.getView(R.id.iv_girl);
                AVLoadingIndicatorView progressView = (AVLoadingIndicatorView) holder.getView(R.id.avi);
                KSYVideoView mVideoView = (KSYVideoView) holder.getView(R.id.video_view);
                SimpleDraweeView sdV = (SimpleDraweeView) holder.getView(R.id.sDraweeView);
                FrameLayout liveView = (FrameLayout) holder.getView(R.id.liveView);
                RecyclerView skilRecy = (RecyclerView) holder.getView(R.id.skil_recy);
                // A new horizontal adapter is built on every bind, so recycled views never show
                // the previous card's skills.
                if (data.getSkill() != null && data.getSkill().size() > 0) {
                    skilRecy.setVisibility(View.VISIBLE);
                    skilRecy.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
                    BaseQuickAdapter<SkillBean, BaseViewHolder> wa = new WaitSkillAdapter(R.layout.wait_skil_item);
                    skilRecy.setAdapter(wa);
                    wa.setNewData(data.getSkill());
                } else {
                    skilRecy.setVisibility(View.GONE);
                }

                Log.d("xdf", "xdf data type " + data.getType() + " " + data.getRoomId());
                // The remote video slot for this uid is bound on every bind, whatever the card
                // type.
                setupRemoteVideo(Integer.parseInt(data.getUid()));
                liveView.setVisibility(View.GONE);
                // Types 1, 2 and 4 show video and any other type shows the image. Only the last
                // adapter position starts playback, and any other position stops its video, so at
                // most one card plays.
                if (data.getType() == 1 || data.getType() == 2 || data.getType() == 4) {
                    mVideoView.setVisibility(View.VISIBLE);
                    sdV.setVisibility(View.GONE);
                    if ((waitList.size() - 1) == holder.getAdapterPosition()) { //判断是不是最后一页
                        playVideo(progressView, mVideoView, data.getUrl());
                    } else {
                        mVideoView.stop();
                    }
                } else {
                    sdV.setVisibility(View.VISIBLE);
                    mVideoView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    AppUtils.loadRoundedUrl(sdV, data.getUrl());
                }
                final CardView cardViewAdd = (CardView) holder.getView(R.id.cardViewAdd);
                ImageView ivFolBtn = (ImageView) holder.getView(R.id.iv_follow_btn);
                TextView tvJointBtn = (TextView) holder.getView(R.id.tv_join_party_btn);

                TextView tv_level = (TextView) holder.getView(R.id.tv_level);
                LinearLayout voiceImage = (LinearLayout) holder.getView(R.id.activity_userinfo_play_voice);
                TextView voiceTime = (TextView) holder.getView(R.id.activity_userinfo_play_time);
                ImageView voicePlayImage = (ImageView) holder.getView(R.id.activity_userinfo_play_voice_image);

                // The voice button is hidden on the viewer's own card and when the intro has no
                // duration. voiceDuration and voiceUrl keep the values of whichever card was bound
                // last.
                if (UserLoginInfo.getInstance().isSelf(data.getUid())) {
                    voiceImage.setVisibility(View.GONE);
                } else {
                    if (data.getVoiceIntro() != null && !TextUtils.isEmpty(data.getVoiceIntro().getDuration())) {
                        voiceImage.setVisibility(View.VISIBLE);
                        voiceDuration = data.getVoiceIntro().getDuration();
                        voiceUrl = data.getVoiceIntro().getUrl();
                        voiceTime.setText(voiceDuration + "s");
                    } else {
                        voiceImage.setVisibility(View.GONE);
                    }
                }

                // The listener is set even when the button is hidden. It reads the intro from data
                // again at click time instead of from the shared fields.
                voiceImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoiceIntro(data.getVoiceIntro().getUrl(), data.getVoiceIntro().getDuration(), voicePlayImage, voiceTime);
                    }
                });

                // Only the last position decides the follow button. It is hidden on the viewer's
                // own card and when isFollow is non-zero. Other positions keep whatever visibility
                // their recycled view had.
                if ((waitList.size() - 1) == holder.getAdapterPosition()) { //判断是不是最后一页
                    if (Integer.parseInt(data.getUid()) == UserLoginInfo.getInstance().getUid()) {
                        cardViewAdd.setVisibility(View.GONE);
                    } else {
                        if (data.getIsFollow() == 0) {//没关注就显示
                            cardViewAdd.setVisibility(View.VISIBLE);
                            ivFolBtn.setVisibility(View.VISIBLE);
                            tvJointBtn.setVisibility(View.GONE);
                        } else {//关注之后就不显示 cardViewAdd布局
                            cardViewAdd.setVisibility(View.GONE);
                        }
                    }
                }
                // A level of 0 hides the badge, and any other value is shown as text.
                if (data.getLevel() != 0) {
                    tv_level.setVisibility(View.VISIBLE);
                    tv_level.setText(data.getLevel() + "");
                } else {
                    tv_level.setVisibility(View.GONE);
                }
                cardViewAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followUser(cardViewAdd, data.getUid());
                    }
                });
                // a is the number of dp taken off the screen height for the image: 140 at exactly
                // 685 dp, 216 at exactly 780 dp, and 196 otherwise. For a 400 x 780 dp screen the
                // image is (400 - 40) = 360 dp wide and (780 - 216) = 564 dp tall, both converted
                // to pixels.
                int a = 0;
                if (DisplayUtils.getInstance().getScreenHeightDp(getContext()) == 685) {
                    a = 140;
                } else if (DisplayUtils.getInstance().getScreenHeightDp(getContext()) == 780) {
                    a = 216;
                } else {
                    a = 196;
                    DisplayUtils.getInstance().getScreenHeightDp(getContext());
                }
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(DisplayUtils.getInstance().dpToPx(DisplayUtils.getInstance().getScreenWidthDp(getContext()) - 40, getContext()),
                        DisplayUtils.getInstance().dpToPx(DisplayUtils.getInstance().getScreenHeightDp(getContext()) - a, getContext()));
                iv.setLayoutParams(lp1);
                ImageLoader.loadImageDefault(iv, data.getTalnevia());
                Log.d("xdf", "xdf screen " + a);
            }
        };
        // The swipe callback gets the same list object and adapter as the card stack, and it
        // reports the remaining card count through the listener below.
        videoManager = new CardSwipeCallback(recyclerView, waitAdapter, waitList);
        videoManager.setSwipeListener(new CardSwipeCallback.SwipeListener() {
            @Override
            public void onCountChanged(int count) {
                Log.e("mVideoView", "mVideoView  size    " + count);
                // At 0 the coupon animation stops and currentWait is cleared. Otherwise the item
                // at count - 1 becomes current, so with 3 cards left index 2 is used.
                if (count == 0) {
                    pauseAnimations();
                    currentWait = null;
                } else {
                    // 更新当前视频数据
                    currentWait = (WaitResponse.WaitData) waitAdapter.getItem(count - 1);
                    updateStateText();
                }
                // An empty stack shows the ripple and, after 1.5 s, asks for the next page. pageNo
                // is incremented inside the delayed task, so each emptying requests the following
                // page.
                if (count == 0) {
                    rippleView.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageNo++;
                            loadWaitList();
                        }
                    }, 1500);
                }
            }
        });
        videoManager.setEmptyListener(new CardSwipeCallback.EmptyListener() {
            @Override
            public void onEmpty() {
                // do nothing
            }
        });
        // The layout manager and adapter are set on the view before the touch helper attaches.
        itemTouchHelper = new ItemTouchHelper(videoManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(waitAdapter);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        waitAdapter.setItemListener(new UniversalRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object data, int position) {
                // A card with a room id above 0 opens that live room. Any other card opens the
                // user's profile.
                if (waitAdapter != null) {
                    WaitResponse.WaitData wd = (WaitResponse.WaitData) waitAdapter.getItem(position);
                    if (wd.getRoomId() > 0) {
                        openLiveRoom(wd.getRoomId());
                        return;
                    }
                    openUserInfo(getContext(), Integer.parseInt(wd.getUid()), wd.getTalnevia());
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object data, int position) {
                return false;
            }
        });

    }

    /**
     * Refills the shared list in place so the adapter and swipe callback see the new items.
     * Clearing currentWait lets updateStateText pick the last item of the new page. loadWaitList
     * only calls this with a non-empty list.
     */
    private void replaceWaitList(List datas) {
        waitList.clear();
        waitList.addAll(datas);
        waitAdapter.notifyDataSetChanged();
        hideEmptyView();
        currentWait = null;
        updateStateText();
    }

    private int cardWidth;
    private int cardHeight;

    /**
     * Finds the views, lays out the call or live controls for the viewer's sex, starts the ripple,
     * the empty timeout and the first page load, then finds the animation views.
     */
    private void initViews(View v) {
        // before all other things, init CardStackConfig
        CardStackConfig.init(getContext());
        rippleView = (RippleImageView) v.findViewById(R.id.RippleImageView);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        emptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);
        emptyScrollView = (ScrollView) v.findViewById(R.id.empty_scrollview);
        callLayout = (LinearLayout) v.findViewById(R.id.linCall);
        callButtonLayout = (RelativeLayout) v.findViewById(R.id.rl_call_button);
        callButton = (ImageView) v.findViewById(R.id.iv_call_button);
        heartView = (ImageView) v.findViewById(R.id.ivXintiao);
        stateText = (TextView) v.findViewById(R.id.tvShow);
        callLayout.setOnClickListener(this);
        callButtonLayout.setOnClickListener(this);
        emptyScrollView.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        couponIcon = (ImageView) v.findViewById(R.id.call_coupon);
        couponLayout = (LinearLayout) v.findViewById(R.id.coupin_lay);
        couponDesc = (TextView) v.findViewById(R.id.call_coupon_desc);
        couponLayout.setOnClickListener(this);
        // For sex 1 the heart is hidden and callLayout stays invisible, pinned bottom-right 130 dp
        // up. The call button is shown and gets an endless bounce, which onDestroy cancels. The
        // coupon block moves to the right edge with a 30 dp margin. Any other value shows the live
        // text, the heart and callLayout.
        if (UserLoginInfo.getInstance().getSex() == 1) { //男性显示打电话
            stateText.setText(getString(R.string.wait_state_call));
            callLayout.setVisibility(View.INVISIBLE);//不显示爱心动画
            heartView.setVisibility(View.GONE);
            callButtonLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) callLayout.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = ScreenUtil.dip2px(130);
            callLayout.setLayoutParams(lp);
            new Handler().postDelayed(new Runnable() { //2秒过后开始动画循环
                @Override
                public void run() {
                    bounceAnimator = createBounceAnimator(callButton);
                    bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    bounceAnimator.start();
                }
            }, 2000);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) couponLayout.getLayoutParams();
            lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp1.removeRule(RelativeLayout.ALIGN_LEFT);
            lp1.leftMargin = 0;
            lp1.rightMargin = ScreenUtil.dip2px(30);
            couponLayout.setLayoutParams(lp1);
        } else {//女性显示开启直播
            stateText.setText(getString(R.string.wait_state_live));
            heartView.setVisibility(View.VISIBLE);
            callLayout.setVisibility(View.VISIBLE);//显示爱心动画
        }
        if (rippleView != null) {
            rippleView.setVisibility(View.VISIBLE);
            rippleView.animate();
        }
        // The timeout is scheduled before the first request, so it also covers a slow initial
        // load.
        scheduleEmptyTimeout();
        // Every fresh view starts again from page 1.
        pageNo = 1;
        loadWaitList();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //得到屏幕对应的宽高
        cardWidth = dm.widthPixels;
        cardHeight = dm.heightPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) callButtonLayout.getLayoutParams();
        int btWidth = lp.topMargin;
        int btHight = lp.bottomMargin;
        // cardWidth is fixed at 180. cardHeight is half the screen height minus half the call
        // button's bottom margin: a 1920 px screen with a 100 px margin gives 960 - 50 = 910.
        cardWidth = 180;
        cardHeight = cardHeight / 2 - btHight / 2;

        Log.i("DisplayMetrics", "with = " + cardWidth + "hight = " + cardHeight);
        animalCard1 = (ImageView) v.findViewById(R.id.animal_card1);
        animalCard2 = (ImageView) v.findViewById(R.id.animal_card2);
        animalCard3 = (ImageView) v.findViewById(R.id.animal_card3);
        animalCard4 = (ImageView) v.findViewById(R.id.animal_card4);

        animalBg = (ImageView) v.findViewById(R.id.animal_bg);
        animalBox = (ImageView) v.findViewById(R.id.animal_box);
        animalAll = (ImageView) v.findViewById(R.id.animal_all);
        animalLayout = (FrameLayout) v.findViewById(R.id.animal_layout);
        String firstLogin = (String) SpUtils.getInstance(getActivity(), "buvid_file").get(
                "FIRST_LOGIN_IN_HOME", "");
        TextUtils.isEmpty(firstLogin);
    }

    private ImageView animalCard1;
    private ImageView animalCard2;
    private ImageView animalCard3;
    private ImageView animalCard4;
    private ImageView animalBg;
    private ImageView animalBox;
    private ImageView animalAll;
    private FrameLayout animalLayout;

    /**
     * Opens the room as a viewer, not as its owner, and passes the id as a string.
     */
    private void openLiveRoom(int roomId) {
        Intent intent = new Intent(getActivity(), LiveRoomActivity.class);
        intent.putExtra("is-room-owner", false);
        intent.putExtra("room-name", "Live");
        intent.putExtra("room-id", String.valueOf(roomId));
        startActivity(intent);
    }

    /**
     * A scale factor of 1 gives a rotation of ±3 degrees.
     */
    public static ObjectAnimator createBounceAnimator(View target) {
        return createScaledBounceAnimator(target, 1);
    }

    /**
     * Over 1500 ms both axes shrink to 0.9 by the 10% mark, grow to 1.1 by 30%, hold there and
     * return to 1 at the end. Meanwhile the view rocks between -3 and +3 times scaleFactor degrees
     * and ends at 0. Repeating is left to the caller.
     */
    public static ObjectAnimator createScaledBounceAnimator(View target, float scaleFactor) {
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -3f * scaleFactor),
                Keyframe.ofFloat(.2f, -3f * scaleFactor),
                Keyframe.ofFloat(.3f, 3f * scaleFactor),
                Keyframe.ofFloat(.4f, -3f * scaleFactor),
                Keyframe.ofFloat(.5f, 3f * scaleFactor),
                Keyframe.ofFloat(.6f, -3f * scaleFactor),
                Keyframe.ofFloat(.7f, 3f * scaleFactor),
                Keyframe.ofFloat(.8f, -3f * scaleFactor),
                Keyframe.ofFloat(.9f, 3f * scaleFactor),
                Keyframe.ofFloat(1f, 0)
        );
        return ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY, pvhRotation).setDuration(1500);
    }

    /**
     * The source is prepared asynchronously and playback starts once it is ready. intro must
     * be empty or a whole number of seconds. For example, "12" runs a 12000 ms countdown that
     * ticks once a second and ends by showing "12s" again. The image background must be an
     * AnimationDrawable because of the cast.
     */
    private void playVoiceIntro(String url, String intro, final ImageView play_voice_image, final TextView activity_userinfo_play_time22) {
        try {
            // One player is reused across clips. reset() returns it to the idle state, which
            // setDataSource requires, whatever it was doing before.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
            final AnimationDrawable animationDrawable = (AnimationDrawable) play_voice_image.getBackground();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The countdown follows the given duration, not the real length of the audio, so the
            // two can end at different times.
            countDownTimer = new CountDownTimer((TextUtils.isEmpty(intro) ? 0 : Integer.parseInt(intro)) * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    activity_userinfo_play_time22.setText(l / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    activity_userinfo_play_time22.setText(intro + "s");
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
            }.start();
            // The animation starts only if it is not already running, and the timer's onFinish
            // stops it.
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty path hides the video view and returns without touching the spinner. Otherwise it
     * shows the spinner, stops and resets the view so it can be reused, and sets muted looping
     * playback with software decoding. Playback starts once the view is prepared. Info code 3
     * hides the spinner and an error hides the video view. If setDataSource throws, prepareAsync
     * is still called.
     */
    private void playVideo(final AVLoadingIndicatorView progressView, final KSYVideoView mVideoView, String path22) {
        Log.d("xdf", "xdf playVideo " + path22);
        if (TextUtils.isEmpty(path22)) {
            mVideoView.setVisibility(View.GONE);
            return;
        }
        progressView.show();
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.stop();
        mVideoView.reset();
        mVideoView.setLooping(true);
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                //获取当前视频的宽高
                if (mVideoView != null) {
                    int videoWidth = mVideoView.getVideoWidth();
                    int videoHeight = mVideoView.getVideoHeight();
                    mVideoView.setVideoScalingMode(2);
                    mVideoView.start();
                }
            }
        });

        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                Log.d("mVideoView", "mVideoView  onInfo   i " + what + " i1 " + extra);
                switch (what) {
                    case 701:
                        Log.d("TAG", "开始缓冲数据");
                        break;

                    case 702:
                        Log.d("TAG", "数据缓冲完毕");
                        break;

                    case 10002:
                        Log.d("TAG", "开始播放音频");
                        break;

                    case 50001:
                        Log.d("TAG", "reload成功的消息通知");
                        break;

                    default:
                        break;
                }
                // Of the info codes, only 3 changes the UI; the rest are only logged. Returning
                // false leaves the event to the player's default handling.
                switch (what) {
                    case 3:
                        progressView.hide();
                        Log.d("TAG", "开始渲染视频");
                        break;
                }
                return false;
            }
        });


        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                Log.e("mVideoView", "mVideoView  onError   i " + what + " i1 " + extra);
                if (mVideoView != null) {
                    mVideoView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        mVideoView.setVolume(0, 0);
        mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        try {
            mVideoView.setDataSource(path22);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mVideoView.prepareAsync();
    }

    /**
     * Fills currentWait with the last list item when it is null, then sets the label by the
     * viewer's sex. The label itself does not depend on currentWait.
     */
    private void updateStateText() {
        if (currentWait == null) {
            currentWait = (WaitResponse.WaitData) waitAdapter.getItem(waitList.size() - 1);
        }
        if (UserLoginInfo.getInstance().getSex() == 1) {
            stateText.setText(getString(R.string.wait_state_call));
        } else {
            stateText.setText(getString(R.string.wait_state_live));
        }
    }

    private void hideEmptyView() {
        emptyScrollView.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void reloadData() {

    }

    @Override
    public void reloadFromTop() {
        // Does nothing before initViews has run; otherwise starts again from page 1, like a retry.
        if (recyclerView != null) {
            pageNo = 1;
            loadWaitList();
        }
    }

    /**
     * Returns the card list, which is null until onViewCreated has run.
     */
    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wait_child, container, false);
    }


    /**
     * The order matters: the bus is registered only once, and waitList is created before initViews
     * starts loading into it and before setupRecyclerView hands it to the adapter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        waitList = new ArrayList();
        rechargeHelper = new RechargeHelper();
        initViews(view);
        setupRecyclerView();
    }

    /**
     * For the call controls, a null currentWait falls back to the last item. Sex 1 starts a call
     * only when that card has a non-empty nickname, and other users start a match. Both empty
     * views retry from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linCall:
            case R.id.rl_call_button:
                if (currentWait == null && waitList.size() > 0)
                    currentWait = (WaitResponse.WaitData) waitAdapter.getItem(waitList.size() - 1);
                if (UserLoginInfo.getInstance().getSex() == 1) {
                    if (currentWait != null && !TextUtils.isEmpty(currentWait.getNickname())) {
                        targetUid = currentWait.getUid();
                        videoPrice = currentWait.getVideopricePopup();
                        requestCallPermission();
                        Analytics.onEvent("analy_standby_call");
                    }
                } else {
                    Analytics.onEvent("analy_standby_woman");
                    GirlVideoMatchHelper.getInstance().startMatch();
                }
                break;
            case R.id.empty_layout:
            case R.id.empty_scrollview:
                pageNo = 1;
                loadWaitList();
                break;
        }
    }

    /**
     * Runs on the main thread for each coupon change event and only hides the empty view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventisVideoCouponNUMChange data) {
        hideEmptyView();
    }

    /**
     * Nulling the player after release makes the next playVoiceIntro create a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Pauses the scale animator if there is one, cancels the coupon animation and always hides the
     * coupon block.
     */
    private void pauseAnimations() {
        if (scaleAnimator != null) {
            scaleAnimator.pause();
        }
        if (couponAnimation != null) {
            couponAnimation.cancel();
        }
        couponLayout.setVisibility(View.GONE);
    }

    /**
     * Passing null skips the container step, so only the remote video rebind and the channel leave
     * can run.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "xdf onPause " + liveStatus);
        stopLiveView(null);
        super.onPause();
    }

    /**
     * Binds the given uid to a canvas with no view, in hidden render mode.
     */
    protected void setupRemoteVideo(int uid) {
        VideoCanvas canvas = new VideoCanvas(null,
                VideoCanvas.RENDER_MODE_HIDDEN,
                uid);
        AgoraContext.getInstance().setupRemoteVideo(canvas);
    }

    /**
     * Rebinding every card runs convertItem again, which restarts the last card's video after a
     * pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (waitAdapter != null) {
            waitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The button is hidden only when the result is 1, but the server message is shown for any
     * response. A network failure only shows a toast.
     */
    public void followUser(final CardView cardViewAdd, String uid) {
        HashMap paramsMap = AppUtils.buildAuthParams();
        paramsMap.put("follow_uid", uid);
        HttpRestClient.post(ApiDomains.getApiUrl("/live/fans/follow"), new RequestParams(AppUtils.textParams(paramsMap)), new TypedJsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    cardViewAdd.setVisibility(View.GONE);
                }
                AppUtils.showMessage(response.getMsg());
            }
        });
    }

    /**
     * Without a network only a toast appears. Otherwise a new CallResultListener replaces any
     * earlier one before the check runs with a loading dialog, targetUid and videoPrice.
     */
    public void startAudioVideoCall(AgoraAVChatType avChatType) {
        if (NetworkUtil.isNetAvailable(getActivity())) {
            rechargeHelper.setRechargeResultListener(new CallResultListener(this, avChatType));
            LoadingDialog loadingDialog = DialogFactory.createLoadingDialog(getActivity(), AppUtils.getStringRes(R.string.loading1), false);
            rechargeHelper.avChatCheck(getActivity(), loadingDialog, targetUid, avChatType, videoPrice, null);
        } else {
            AppUtils.showToast(R.string.fail_to_net);
        }
    }
}
