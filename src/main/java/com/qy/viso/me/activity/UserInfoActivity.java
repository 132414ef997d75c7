/*
 * Shows a user's profile, either someone else's or one's own, with a photo pager, header info, a
 * two-tab pager of profile data and feed fragments, and a draggable live card. onCreate binds the
 * views and sets the own-or-other controls. Each onResume reloads the user space into userRoom,
 * which rebinds the header and builds the tab pager the first time, and reloads the live state.
 * onPause leaves the live channel. While the viewed user is in a party room, the activity joins
 * that channel as a muted audience member, and LiveEngineEventHandler swaps the card between video
 * and an away view. A quick tap on the card runs the room password check before opening the live
 * room.
 */
package com.qy.viso.me.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.auth.PersonAuthResultActivity;
import com.qy.viso.auth.RePersonAuthActivity;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.PagePoint;
import com.qy.viso.base.view.viewpager.headerviewpager.HeaderViewPager;
import com.qy.viso.common.bean.IsPwdRoomResponse;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.helper.picture.PictureSelectHelper;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.me.fragment.UserDynamicFragment;
import com.qy.viso.me.fragment.UserInfoDataFragment;
import com.qy.viso.msg.activity.MsgChatSettingActivity;
import com.qy.viso.msg.session.SessionHelper;

import io.agora.capture.video.camera.VideoModule;
import io.agora.framework.RtcVideoConsumer;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.vlive.AgoraContext;
import io.agora.vlive.protocol.model.model.RoomInfo;
import io.agora.vlive.protocol.model.response.UserPartyResponse;
import io.agora.vlive.ui.components.VoiceIndicateGifView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import analytics.Analytics;
import k6.ImagePlaceholders;
import com.gyf.immersionbar.ImmersionBar;
import prefs.SessionPrefs;
import mb.SelectMediaDialog;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleBoldNormalTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.OnlineStatusHelper;
import dialog.InputDialog;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Package-visible so LiveEngineEventHandler can put the video surface in it. initViews shows
     * it with the away view, and each loadLiveInfo hides it again until the live state is known.
     */
    FrameLayout liveCardView;
    private View titleMenu;

    /**
     * Offset from the finger's raw screen position to the card's top-left corner, captured on
     * ACTION_DOWN, so the card follows the finger's movement instead of jumping. Example: card x
     * 300 and raw x 350 give an offset of -50, so a move to raw x 400 puts the card at x 350.
     */
    private float touchOffsetX = 0, touchOffsetY = 0;
    private long touchDownTime = 0;

    /**
     * Attached to the card's content (the away layout or the video surface) but always moves
     * liveCardView itself. Returning true on ACTION_DOWN is what keeps the MOVE and UP events
     * coming to this listener.
     */
    View.OnTouchListener dragTouchListener = (view, event) -> {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchOffsetX = liveCardView.getX() - event.getRawX();
            touchOffsetY = liveCardView.getY() - event.getRawY();

            touchDownTime = System.currentTimeMillis();
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            liveCardView.setX(event.getRawX() + touchOffsetX);
            liveCardView.setY(event.getRawY() + touchOffsetY);
        } else if (action == MotionEvent.ACTION_UP) {
            // A press shorter than 100 ms counts as a tap and opens the room. A longer press only
            // drags, even if the finger never moved. Example: down at 1000 ms and up at 1080 ms is
            // 80 ms, so enterLive runs.
            if (System.currentTimeMillis() - touchDownTime < 100) {
                enterLive();
            }
        }
        return true;
    };

    /**
     * Stored as the view's tag so a recycled view leads straight back to its image.
     */
    private class PhotoViewHolder {
        SimpleDraweeView image;
    }
    private class PhotoPagerAdapter extends PagerAdapter {

        /**
         * Pages removed by destroyItem, held weakly so the garbage collector can still reclaim
         * them. instantiateItem takes the first entry for reuse.
         */
        private List<WeakReference<SimpleDraweeView>> recycledViews = new ArrayList<>();

        public PhotoPagerAdapter() {

        }

        /**
         * Reuses contentView and the holder in its tag when a view is given, or builds and
         * configures a new drawee when it is null. It then loads the photo for position only when
         * that index exists in photos.
         */
        private View createPhotoView(SimpleDraweeView contentView,int position){
            PhotoViewHolder holder = null;
            if (contentView == null) {
                // Exceptions thrown while drawing are logged instead of propagating out of onDraw.
                contentView = new SimpleDraweeView(UserInfoActivity.this) {
                    @Override
                    protected void onDraw(Canvas canvas) {
                        try {
                            super.onDraw(canvas);
                        } catch (Exception e) {
                            Logger.getInstance().logException(e);
                        }
                    }
                };
                GenericDraweeHierarchy hierarchy = contentView.getHierarchy();
                // No fade, so a loaded image replaces the default placeholder at once. Center crop
                // fills the page whatever the photo's aspect ratio.
                hierarchy.setFadeDuration(0);
                hierarchy.setPlaceholderImage(ImagePlaceholders.DEFAULT);
                contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                holder = new PhotoViewHolder();
                holder.image = contentView;
                contentView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) contentView.getTag();
            }
            if(photos != null && position < photos.size()){
                loadPhoto(position, holder.image, photos.get(position % photos.size()).getImg_url());
            }
            return contentView;
        }

        /**
         * On the first page, when the intent supplied a talnevia URL, that URL is loaded as a
         * preview together with path. Every other page loads only a thumbnail of path.
         */
        private void loadPhoto(int position, SimpleDraweeView view, String path){
            // appface固定为第一张图。
            if(position == 0 && !TextUtils.isEmpty(talneviaUrl)) {
                AppUtils.loadImageWithPreview(view, talneviaUrl, path);
            }else{
                AppUtils.loadThumbnail(view, path);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only ImageView pages (the drawees this adapter creates) are detached and queued for
            // reuse. Any other object is left as it is.
            if (object == null || !(object instanceof ImageView))
                return;

            SimpleDraweeView view = (SimpleDraweeView)object;
            container.removeView(view);

            recycledViews.add(new WeakReference<>(view));
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        /**
         * POSITION_NONE makes each notifyDataSetChanged destroy and recreate every page, so a
         * replaced photos list is rebound rather than showing old images.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView;
            // A cleared weak reference returns null from get(), and createPhotoView then builds a
            // fresh view. The first entry is dropped in either case.
            if(recycledViews.size() > 0 && recycledViews.get(0) != null){
                contentView = createPhotoView(recycledViews.get(0).get(), position);
                recycledViews.remove(0);
            } else {
                contentView = createPhotoView(null, position);
            }
            container.addView(contentView);
            return contentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Creates a surface and binds uid's remote stream to it in hidden render mode, which fills the
     * view and crops the overflow. The engine's return code is only logged. The surface is
     * returned either way, and it shows nothing until the caller adds it to a layout.
     */
    protected SurfaceView setupRemoteVideo(int uid) {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(this);
        int ret = agoraContext().setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        android.util.Log.d(TAG, "xdf remote video " + ret + " surface " + surfaceView);
        return surfaceView;
    }

    protected void removeRemoteVideo(int uid) {
        // Binding a null view detaches uid's stream from the surface set up earlier.
        int ret = agoraContext().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    protected AgoraContext agoraContext() {
        return AgoraContext.getInstance();
    }

    /**
     * A single handler instance, so the one that hideLive removes is the same one that showLive
     * added.
     */
    private IRtcEngineEventHandler engineEventHandler = new LiveEngineEventHandler(this);

    /**
     * Package-visible so LiveEngineEventHandler logs under the same tag.
     */
    static final String TAG = UserInfoActivity.class.getSimpleName();

    /**
     * Holds the profile data fragment at index 0 and the feed fragment at index 1.
     * TabFragmentAdapter overwrites each entry with the instance the fragment manager actually
     * attaches.
     */
    public List fragments;
    // top
    private ImageView backIcon;
    // menu
    private ImageView moreIcon;
    // photo
    private ViewPager photoPager;
    private PhotoPagerAdapter photoAdapter;
    private PagePoint photoPoint;
    private ImageView authPlayImg;
    private TextView talneviaAuthText;
    private TextView realLogoText;
    // info
    private ImageView manageIcon;
    private ImageView goldAgentIcon;
    private TextView nicknameText;
    private TextView ageText;
    private TextView levelText;
    private TextView onlineText;
    private ImageView flagIcon;
    private TextView distanceText;
    private TextView distancePointText;
    private TextView vipText;
    // mybar
    private View publicBtn;
    private ImageView editIcon;
    // bottombar
    private View bottomMenu;
    private View videoBtn;
    private TextView videoBtnText;
    private VoiceIndicateGifView voiceIndicator;
    private View followBtn;
    private View imBtn;
    // uitab
    private HeaderViewPager headerViewPager;
    private TextView titleText;
    /**
     * Same order as fragments: data first, moments second. Both the indicator strip and the
     * adapter's page titles read from it.
     */
    private String[] tabTitles = new String[]{
            AppUtils.getStringRes(R.string.user_data),
            AppUtils.getStringRes(R.string.user_moment)
    };
    private ImageView videoIcon;
    private MediaPlayer mediaPlayer;
    private ImageView playVoiceImage;
    private TextView playTimeText;
    private String voiceDuration;
    private CountDownTimer playTimer;
    private String voiceUrl;
    private LinearLayout voicePlayLayout;
    private ImageView gameTagIcon;


    /**
     * Latest user-space payload. It stays null until the first successful loadUserSpace, which is
     * why the click handlers and onPageSelected test it.
     */
    private ToUserRoomInfoResponse.ToUserRoom userRoom;
    /**
     * Backing list of the photo pager. initViews seeds it with the intent's talnevia, and
     * bindUserInfo replaces it with the server list.
     */
    private List<ToUserRoomInfoResponse.Photos> photos = new ArrayList<>();
    private int feedNum;
    /**
     * Remembered so onPageSelected can bring back the play button when the user swipes back to the
     * first photo.
     */
    private boolean hasHomepageVideo = false;

    // fragment
    private UserInfoDataFragment profileFragment;
    private UserDynamicFragment feedFragment;

    // param
    int userId;
    /**
     * From the webappface extra. It seeds the first photo and the first-page preview, and a return
     * from the edit screen clears it.
     */
    private String talneviaUrl;

    /**
     * Role from the user_party response, set to 0 when there is no room. isLive treats 1 and 2 as
     * live.
     */
    private int liveState = 0;

    private RoomInfo roomInfo = null;
    private boolean isRoomOwner = false;
    /**
     * Set only after showLive joins, so hideLive leaves the channel only when this screen actually
     * joined one.
     */
    private boolean inLiveChannel = false;

    /**
     * From the uinfo_tracking extra, -1 when that extra is missing. It is appended to the chat and
     * call analytics events.
     */
    int trackingSource = -1;

    public UserInfoActivity() {
    }

    /**
     * Asks the server whether roomInfo's room has a password, so roomInfo must already be set by
     * loadLiveInfo. On result 1, isPwd 1 opens a password dialog whose submit runs
     * checkRoomPassword, and any other data opens the live room directly as a non-owner. Other
     * results do nothing.
     */
    private void checkPWDRoom() {
        Map<String, Object> params = AppUtils.buildAuthParams();
        params.put("roomId",roomInfo.roomId);

        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/isPwdRoom"), new RequestParams(AppUtils.textParams(params)),
                new JsonResponseHandler<IsPwdRoomResponse>(IsPwdRoomResponse.class) {
                    @Override
                    public void onSuccess(IsPwdRoomResponse response) {
                        if (response.getResult() == 1) {
                            // 1 需要密码 0 不需要密码
                            if (response.getData() != null && response.getData().isPwd() == 1) {
                                InputDialog inputDialog = new InputDialog(UserInfoActivity.this);
                                inputDialog.setTitle(getString(R.string.room_password));
                                inputDialog.show();
                                inputDialog.setOnPasswordListener(new InputDialog.OnPasswordListener() {
                                    @Override
                                    public void onSucess(String password) {
                                        inputDialog.dismiss();
                                        checkRoomPassword(password);
                                    }
                                });
                            } else {
                                // Same extras as checkRoomPassword sends, so LiveRoomActivity gets
                                // identical input whichever path leads there.
                                Intent liveIntent = new Intent(UserInfoActivity.this, LiveRoomActivity.class);
                                liveIntent.putExtra("is-room-owner", false);
                                liveIntent.putExtra("room-name", roomInfo.roomName);
                                liveIntent.putExtra("room-id", roomInfo.roomId);
                                liveIntent.putExtra("room-type", roomInfo.type);
                                startActivity(liveIntent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }
                });
    }

    /**
     * Runs right after initViews, before any data arrives. One's own profile hides the chat bar,
     * follow button, voice player and more menu, and shows publish and edit. Another user's
     * profile shows the chat bar and more menu instead. loadUserSpace can later make the voice
     * layout visible again in either case.
     */
    private void initData() {
        if (UserLoginInfo.getInstance().isSelf(userId)) {
            bottomMenu.setVisibility(View.GONE);

            publicBtn.setVisibility(View.VISIBLE);
            moreIcon.setVisibility(View.GONE);
            editIcon.setVisibility(View.VISIBLE);

            followBtn.setVisibility(View.INVISIBLE);
            voicePlayLayout.setVisibility(View.GONE);
        } else {
            bottomMenu.setVisibility(View.VISIBLE);

            publicBtn.setVisibility(View.GONE);
            moreIcon.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.GONE);
        }
    }

    private boolean isLive() {
        return liveState == 2 || liveState == 1;
    }

    /**
     * Hides the card, then asks the server for the viewed user's party room. On code 1 with data,
     * it stores roomInfo, liveState and isRoomOwner. It joins the channel only when the user is
     * live, no floating call window exists, and the activity is still resumed, because the reply
     * may arrive after onPause. When the user is not live, the card stays hidden from the first
     * step.
     */
    private void loadLiveInfo() {
        // init as off-line
        liveCardView.setVisibility(View.GONE);

        Map<String, Object> params = AppUtils.buildAuthParams();
        params.put("userId", String.valueOf(userId));
        String url = ApiDomains.getApiUrl("/live/party/user_party");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(params)), new JsonResponseHandler<UserPartyResponse>(UserPartyResponse.class) {
            @Override
            public void onSuccess(UserPartyResponse response) {
                if (response.code == 1) {
                    if (response.data != null) {
                        roomInfo = response.data.room;
                        if (roomInfo == null) {
                            liveState = 0;
                        } else {
                            liveState = response.data.role;
                            // Owner here means the viewed user owns the room and the room's type
                            // is 1.
                            isRoomOwner = roomInfo.ownerId == userId && roomInfo.type == 1;
                        }
                        if (isLive()) {
                            if (!AgoraAVChatManager.getInstance().hasFloatingView()
                                    && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                showLive();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Log.i("HttpRestClient", "onFailure/live/party/user_party");
                error.printStackTrace();
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }
        });
    }

    /**
     * Undoes showLive: it detaches the remote view, unregisters the event handler so its callbacks
     * stop reaching the card, leaves the channel and empties the card. A pause with no earlier
     * join does nothing because of the inLiveChannel guard.
     */
    private void hideLive() {
        if (isLive() && roomInfo != null && inLiveChannel) {
            Log.d(TAG, "leave room " + userId);
            removeRemoteVideo(userId);
            AgoraContext.getInstance().removeHandler(engineEventHandler);
            agoraContext().rtcEngine().leaveChannel();

            liveCardView.removeAllViews();

            inLiveChannel = false;
        }
    }

    /**
     * Joins roomInfo's channel as audience, first leaving any channel the engine is still in, and
     * then registers the handler that renders the host's video once onUserJoined fires for userId.
     * Remote audio is muted, so the card plays video without sound.
     */
    private void showLive() {
        if (isLive() && roomInfo != null) {
            RtcEngine engine = agoraContext().rtcEngine();
            engine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);

            engine.setVideoSource(new RtcVideoConsumer(VideoModule.instance()));
            String channelName = roomInfo.getChannelName();
            engine.leaveChannel();
            // Joins with a null token and no optional info, under the logged-in viewer's uid
            // rather than the viewed user's.
            int result = engine.joinChannel(null, channelName, null, UserLoginInfo.getInstance().getUid());
            Log.d(TAG, "xdf joinChannel " + result);
            agoraContext().addHandler(engineEventHandler);

            engine.muteAllRemoteAudioStreams(true);

            inLiveChannel = true;
        }
    }

    /**
     * Shows the card with the away background and layout. inflate with attachToRoot true returns
     * liveCardView itself, so the drag listener is set on the card. It is called from initViews
     * and when the host goes offline.
     */
    final void showLiveAway() {

        liveCardView.setVisibility(View.VISIBLE);
        liveCardView.removeAllViews();
        liveCardView.setBackgroundResource(R.drawable.live_bg);
        LayoutInflater.from(this).inflate(R.layout.view_live_away_small, liveCardView, true).setOnTouchListener(dragTouchListener);
    }

    /**
     * A tap on the card does not open the room at once; the password check comes first.
     */
    private void enterLive() {
        checkPWDRoom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Code 2 comes from the edit screen. Clearing the photos and talnevia empties the
            // pager; onResume runs after this and loadUserSpace rebinds fresh data.
            if (requestCode == 2) {
                photos.clear();
                talneviaUrl = null;
                photoAdapter.notifyDataSetChanged();
            } else if (requestCode == 100) {
                int type = data.getIntExtra("type", 0);
                int position = data.getIntExtra("position", 0);
                Dynamic feed = (Dynamic) data.getSerializableExtra("dynamic");

                if (feed != null) {
                    if (type == 0) {
                        if (feedFragment != null) {
                            feedFragment.updateDynamicStats(position, feed);
                        }
                    } else if (type == 1) {
                        if (feedFragment != null) {
                            feedFragment.removeDynamic(position, feed);
                        }
                    }
                }
            } else if (requestCode == 101) {
                // The returned dynamic, which is null when the extra is missing, goes to the feed
                // list.
                Dynamic feed = (Dynamic) data.getSerializableExtra("dynamic");
                if (feedFragment != null) {
                    feedFragment.showFeedList(feed);
                }
            }

        }
    }

    /**
     * Sends the entered password for roomInfo's room. Result 1 opens the live room as a non-owner.
     * Any other result shows the server message when it has one, or nothing.
     */
    private void checkRoomPassword(String password) {
        Map<String, Object> params = AppUtils.buildAuthParams();
        params.put("roomId",roomInfo.roomId);
        params.put("pwd",password);
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/checkPwd"), new RequestParams(AppUtils.textParams(params)),
                new JsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response!=null&&response.getResult() == 1) {
                            Intent liveIntent = new Intent(UserInfoActivity.this, LiveRoomActivity.class);
                            liveIntent.putExtra("is-room-owner", false);
                            liveIntent.putExtra("room-name", roomInfo.roomName);
                            liveIntent.putExtra("room-id", roomInfo.roomId);
                            liveIntent.putExtra("room-type", roomInfo.type);
                            startActivity(liveIntent);
                        }else if (response!=null&&!TextUtils.isEmpty(response.getMsg())) {
                            AppUtils.showMessage(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }
                });
    }

    @Override
    public void handIntent(Intent intent) {
        super.handIntent(intent);
        // A missing touid leaves userId at 0, which the userId > 0 checks in onClick then reject.
        userId = intent.getIntExtra("touid", 0);
        talneviaUrl = intent.getStringExtra("webappface");
        trackingSource = intent.getIntExtra("uinfo_tracking", -1);
    }

    @Override
    protected void initImmersionBar() {
        // Dark status-bar text, since the header behind it starts out as a photo under a
        // transparent bar.
        ImmersionBar.with(this).statusBarDarkFont(true, .2f).init();
    }

    /**
     * initViews must run first because initData and every later callback use the views it binds.
     * The MediaPlayer is created once and reused by playVoice through reset. getUserInfo runs only
     * here, while loadUserSpace and loadLiveInfo run on every onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_layout);

        initViews();

        initData();

        mediaPlayer = new MediaPlayer();

        getUserInfo();


    }

    /**
     * Asks the feed fragment to recheck its empty state. It does nothing before the tab pager has
     * been built.
     */
    public void refreshFeed() {
        if (feedFragment != null) {
            feedFragment.checkEmpty();
        }
    }

    /**
     * Static, so it outlives this activity and is shared across the process. onClick sets it from
     * the viewed user's honour head just before opening a chat, and resets it to empty when there
     * is none.
     */
    public static String honourHeadUrl = "";

    /**
     * Cancels the countdown first so no tick writes to the label during teardown, then stops and
     * releases the player, which cannot be used after that.
     */
    @Override
    protected void onDestroy() {
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the channel here pairs with onResume, whose loadLiveInfo joins again if the user
        // is still live.
        hideLive();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloads both on every resume, so changes made on screens opened from here, such as the
        // editor, show on return.
        super.onResume();
        loadUserSpace();
        loadLiveInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // page for photos
    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    /**
     * Moves the dots. On any page after the first it hides the verified-person badge and the video
     * play button. Back on page 0, the badge follows userRoom's verify flag and the play button
     * returns only when a homepage video exists.
     */
    @Override
    public void onPageSelected(int i) {
        photoPoint.setPointSelected(i);
        if (i > 0) {
            authPlayImg.setVisibility(View.GONE);
            realLogoText.setVisibility(View.GONE);
        } else {
            realLogoText.setVisibility(userRoom != null && userRoom.getRealpersonverify() == 1 ? View.VISIBLE : View.GONE);
            if (hasHomepageVideo)
                authPlayImg.setVisibility(View.VISIBLE);
        }
    }

    public void initViews() {
        // header
        titleMenu = findViewById(R.id.activity_userinfo_title_menu);
        titleText = (TextView) findViewById(R.id.activity_userinfo_title_text);
        // top
        backIcon = (ImageView) findViewById(R.id.activity_userinfo_back_icon);
        // menu
        moreIcon = (ImageView) findViewById(R.id.activity_userinfo_more_icon);
        editIcon = (ImageView) findViewById(R.id.activity_userinfo_edit_icon);
        vipText = findViewById(R.id.tvVip);
        playTimeText = findViewById(R.id.activity_userinfo_play_time);
        voicePlayLayout = findViewById(R.id.activity_userinfo_play_voice);
        gameTagIcon = findViewById(R.id.activity_userinfo_game_tag);

        backIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        voicePlayLayout.setOnClickListener(this);

        // info bars
        // photo show bar
        photoPager = (ViewPager)findViewById(R.id.activity_userinfo_viewpager);
        // Seeds the pager with the talnevia passed in the intent, so a photo shows before the space
        // request returns.
        if(!TextUtils.isEmpty(talneviaUrl)){
            ToUserRoomInfoResponse.Photos photo = new ToUserRoomInfoResponse.Photos();
            photo.setImg_url(talneviaUrl);
            photos.add(photo);
        }
        photoAdapter = new PhotoPagerAdapter();
        photoPager.setAdapter(photoAdapter);
        photoPager.addOnPageChangeListener(this);
        // Keeps two pages alive on each side of the current one, so nearby photos are already
        // loaded when swiped in.
        photoPager.setOffscreenPageLimit(2);
        photoPager.setCurrentItem(0);
        photoPoint = (PagePoint)findViewById(R.id.activity_userinfo_picture_point);
        authPlayImg = (ImageView) findViewById(R.id.activity_userinfo_auth_play_img);
        manageIcon = findViewById(R.id.ivManage);
        goldAgentIcon = findViewById(R.id.ivGoldAgent);
        talneviaAuthText = (TextView) findViewById(R.id.activity_userinfo_talnevia_auth);
        realLogoText = (TextView) findViewById(R.id.iv_real_logo);
        talneviaAuthText.setOnClickListener(this);

        // basic info box
        nicknameText = (TextView) findViewById(R.id.activity_userinfo_nickname);
        ageText = (TextView) findViewById(R.id.activity_userinfo_age);
        levelText = (TextView) findViewById(R.id.activity_userinfo_level);
        onlineText = (TextView) findViewById(R.id.activity_userinfo_time);
        flagIcon = (ImageView) findViewById(R.id.activity_userinfo_flags);
        distanceText = (TextView) findViewById(R.id.activity_userinfo_time_distance);
        distancePointText = (TextView) findViewById(R.id.activity_userinfo_time_point2);

        // bottom
        // mine bar
        publicBtn = findViewById(R.id.activity_userinfo_public_btn);
        // other bar
        bottomMenu = findViewById(R.id.activity_userinfo_bottom_menu);
        videoBtn = findViewById(R.id.activity_userinfo_video_btn);
        videoBtnText = (TextView) findViewById(R.id.video_btn_txt);
        voiceIndicator = (VoiceIndicateGifView) findViewById(R.id.voice_icon);
        videoIcon = (ImageView) findViewById(R.id.video_icon);
        followBtn = findViewById(R.id.activity_userinfo_follow_btn);
        imBtn = findViewById(R.id.activity_userinfo_im_btn);
        playVoiceImage = (ImageView) findViewById(R.id.activity_userinfo_play_voice_image);

        publicBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        imBtn.setOnClickListener(this);

        headerViewPager = (HeaderViewPager)findViewById(R.id.activity_userinfo_parent);
        // The card starts hidden and is shown with the away view by showLiveAway at the end of
        // this method. onResume's loadLiveInfo hides it again until the live state is known.
        liveCardView = (FrameLayout) findViewById(R.id.smallCardView);
        liveCardView.setVisibility(View.GONE);

        findViewById(R.id.activity_userinfo_gift_gallery_entry).setOnClickListener(view -> {
           // Before the profile loads, the gallery receives an empty talnevia.
           GiftGalleryActivity.launcher.start(this, String.valueOf(userId), userRoom == null ? "" : userRoom.getTalnevia(), false);
        });

        showLiveAway();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Pushes userRoom into every header view. The first time there is no tab pager, it builds one.
     * Later calls only hand the new userRoom to the profile fragment, so the feed keeps its list.
     * It does nothing while userRoom is null.
     */
    private void bindUserInfo(){
        if(userRoom != null){

            // onlyVideo 1 turns the call button into voice chat with a phone icon. The flag is
            // also saved, and the call click reads it back to choose audio or video.
            videoBtnText.setText(getString(userRoom.getOnlyVideo() == 1 ? R.string.voice_chat : R.string.video_chat));
            videoIcon.setImageResource(userRoom.getOnlyVideo() == 1 ? R.mipmap.ic_chat_phone : R.drawable.homepage_video_icon);

            Log.i("HttpRestClient", "saveOtherUserAuth==="+userRoom.getOnlyVideo());
            SessionPrefs.setOtherUserVideoAuth(userRoom.getOnlyVideo() == 1);
            // 真人认证
            if(userRoom.getRealpersonverify() == 1){
                realLogoText.setVisibility(View.VISIBLE);
                talneviaAuthText.setBackgroundResource(R.drawable.shape_rect_corners_50_main_left);
                talneviaAuthText.setTextColor(getResources().getColor(R.color.white));
                talneviaAuthText.setText(AppUtils.getStringRes(R.string.talnevia_auth));
            }else {
                realLogoText.setVisibility(View.GONE);
                talneviaAuthText.setBackgroundResource(R.drawable.shape_rect_corners_50_c5c5c5_left);
                talneviaAuthText.setTextColor(getResources().getColor(R.color.color_5b5b5b));
                talneviaAuthText.setText(AppUtils.getStringRes(R.string.talnevia_auth_none));
            }

            // This is the only place that changes the game tag's visibility, so a user without a
            // tag keeps the icon's layout default.
            if(userRoom.getHonour() != null && !TextUtils.isEmpty(userRoom.getHonour().getGameTag())) {
                gameTagIcon.setVisibility(View.VISIBLE);
                Glide.with(this).load(userRoom.getHonour().getGameTag()).into(gameTagIcon);
            }

            // The server list replaces the photos. With no photos, a single entry holding the
            // talnevia is used, even when that URL is empty.
            photos.clear();
            List<ToUserRoomInfoResponse.Photos> photoList = userRoom.getPhoto();
            if(photoList != null && photoList.size() > 0){
                photos.addAll(photoList);
            }else{
                String url = userRoom.getTalnevia();
                ToUserRoomInfoResponse.Photos photo = new ToUserRoomInfoResponse.Photos();
                photo.setImg_url(url);
                photos.add(photo);
            }
            // Dots are resized to the new count and reset to the first page. Because
            // getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page.
            photoPoint.setPointCount(photos.size());
            photoPoint.setPointSelected(0);
            photoAdapter.notifyDataSetChanged();

            titleText.setText(userRoom.getNickname());

            nicknameText.setText(userRoom.getNickname());

            if (userRoom.getIsManage() == 1) {
                manageIcon.setVisibility(View.VISIBLE);
            } else {
                manageIcon.setVisibility(View.GONE);
            }

            if (userRoom.getIsGoldAgent() == 1) {
                goldAgentIcon.setVisibility(View.VISIBLE);
            } else {
                goldAgentIcon.setVisibility(View.GONE);
            }

            AppUtils.bindSexAge(ageText, userRoom.getSex(), userRoom.getAge());

            AppUtils.bindLevelBySex(levelText, userRoom.getSex(), userRoom.getWealthLevel(), userRoom.getCharmLevel());

            if(TextUtils.isEmpty(userRoom.getFlag())) {
                flagIcon.setVisibility(View.GONE);
            }else {
                ImageLoader.loadImageDefault(flagIcon, userRoom.getFlag());
            }

            // Only the first character of the label is set in italics. The emptiness check keeps
            // the span's 0 to 1 range inside the text; for example, a four-character label gets
            // italics on index 0 only.
            if(!TextUtils.isEmpty(userRoom.getVip_type())) {
                vipText.setVisibility(View.VISIBLE);
                vipText.setText(userRoom.getVip_type());
                SpannableString spanString = new SpannableString(vipText.getText().toString());
                StyleSpan span = new StyleSpan(Typeface.ITALIC);
                spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vipText.setText(spanString);
            } else {
                vipText.setVisibility(View.GONE);
            }

            String distance = null;
            if(!TextUtils.isEmpty(distance)){
                distanceText.setText(distance);
            }else{
                distanceText.setVisibility(View.GONE);
                distancePointText.setVisibility(View.GONE);
            }

            // Flag 0 shows the server's time text in grey. Any other flag is styled by
            // OnlineStatusHelper.
            if(userRoom.getOnlineflg() == 0){
                onlineText.setText(userRoom.getTime());
                onlineText.setTextColor(getResources().getColor(R.color.gray_99));
            }else {
                OnlineStatusHelper.applyStatusText(onlineText, userRoom.getOnlineflg());
            }

            // Shows the play button, which opens the homepage video, only when a URL exists. The
            // flag is kept for onPageSelected.
            if(!TextUtils.isEmpty(userRoom.getHomepage_video())){
                hasHomepageVideo = true;
                authPlayImg.setVisibility(View.VISIBLE);
                authPlayImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureSelectHelper.startVideoPlay(UserInfoActivity.this,userRoom.getHomepage_video());
                    }
                });
            }else{
                hasHomepageVideo = false;
                authPlayImg.setVisibility(View.GONE);
            }

            // 非本人才显示关注按钮
            if (!UserLoginInfo.getInstance().isSelf(userId)) {
                if (userRoom.getIsFollow() == 0) {//还没关注
                    followBtn.setVisibility(View.VISIBLE);
                } else {//已关注
                    followBtn.setVisibility(View.INVISIBLE);
                }
            }
            // The initial tab comes from the isfeed value. setupBottomPager turns 1 into the feed
            // tab and anything else into the data tab, unless this is one's own profile.
            feedNum = userRoom.getFeedNum();
            if(feedFragment == null){
                setupBottomPager(userRoom.getIsfeed());
            }else{
                if(profileFragment != null) {
                    profileFragment.setUserRoom(userRoom);
                }
            }
        }
    }

    /**
     * Serves the two fragments by index. instantiateItem keeps whatever instance the base adapter
     * returns, which after a recreation can be a restored fragment rather than the one just
     * created, so later calls reach the attached fragment. destroyItem is empty, so pages stay
     * attached when swiped away.
     */
    private class TabFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            fragments.set(position, item);
            // Index 0 is the profile data fragment and index 1 the feed, matching the order
            // setupBottomPager adds them in.
            if (position == 0) profileFragment = (UserInfoDataFragment) item; else feedFragment = (UserDynamicFragment) item;
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }


    /**
     * Of this response only the voice duration is kept, and only on one's own profile. loadUserSpace
     * also sets it, and whichever response arrives last wins.
     */
    protected void getUserInfo() {
        HashMap<String, Object> params = AppUtils.buildAuthParams();
        params.put("buildBrand", Build.BRAND);
        HttpRestClient.post(ApiDomains.getApiUrl("/account/userinfo"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                if (baseResponse.getResult() == 1) { //更新成功
                    ToUserRoomInfoResponse infoResponse = (ToUserRoomInfoResponse) baseResponse;
                    if (infoResponse.getData() != null) {
                        if (UserLoginInfo.getInstance().isSelf(userId) && infoResponse.getData().getVoiceintro() != null) {
                            voiceDuration = infoResponse.getData().getVoiceintro().getDuration();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Log.i("HttpRestClient", "onFailure/account/userinfo");
                AppUtils.showToast(R.string.fail_to_net);
            }
        });
    }

    /**
     * Fetches the viewed user's space, stores it in userRoom and rebinds the header. A voice intro
     * shows the player with its length, for example "12s" for a duration of 12, and no intro hides
     * it. On failure the tab pager is still built once, starting at tab 0, so the page has tabs
     * even without data.
     */
    public void loadUserSpace() {

        HashMap<String, Object> params = AppUtils.buildAuthParams();
        params.put("touid", ""+userId);
        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/user/space"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                if (baseResponse.getResult() == 1) { //更新成功
                    ToUserRoomInfoResponse infoResponse = (ToUserRoomInfoResponse) baseResponse;
                    if (infoResponse.getData() != null) {
                        userRoom = infoResponse.getData();
                        bindUserInfo();
                        if (userRoom.getVoiceIntro() != null) {
                            voicePlayLayout.setVisibility(View.VISIBLE);
                            voiceDuration = infoResponse.getData().getVoiceIntro().getDuration();
                            voiceUrl = infoResponse.getData().getVoiceIntro().getUrl();

                            playTimeText.setText(voiceDuration + "s");
                        } else {
                            voicePlayLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Log.i("HttpRestClient", "onFailure/v1-1/user/space");
                if(profileFragment == null)
                    setupBottomPager(0);
                AppUtils.showToast(R.string.fail_to_net);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_userinfo_back_icon://返回按钮
                finish();
                break;
            case R.id.activity_userinfo_talnevia_auth://立即认证按钮
                // Verify states 1 and 2 open the result screen for any viewer. Otherwise only the
                // profile's owner gets the re-auth screen, and other viewers' taps do nothing.
                if(userId > 0 && userRoom != null){
                    if (userRoom.getRealpersonverify() == 1 || userRoom.getRealpersonverify() == 2) {
                        Intent reIntent = new Intent(this, PersonAuthResultActivity.class);
                        reIntent.putExtra("tuid", userId + "");
                        startActivity(reIntent);
                    } else if (UserLoginInfo.getInstance().getUid() == userId) {
                        Intent toIntent = new Intent(this, RePersonAuthActivity.class);
                        toIntent.putExtra("realpersoncomplete", userRoom.getRealpersoncomplete());
                        toIntent.putExtra("realpersonverify", userRoom.getRealpersonverify());
                        startActivity(toIntent);
                    }

                }
                break;
            case R.id.activity_userinfo_edit_icon://编辑资料按钮
                Intent editIntent = new Intent(this, EditUserActivity.class);
                editIntent.putExtra("from", "userinfo");
                // Request code 2 is the one onActivityResult answers by clearing the photos before
                // onResume reloads them.
                startActivityForResult(editIntent, 2);
                break;
            case R.id.activity_userinfo_follow_btn:
                if(userId > 0){
                    followUser();
                }
                break;
            case R.id.activity_userinfo_im_btn:

                if(userRoom != null){
                    // The static honour head is set before the session starts, and reset when the
                    // user has none so an earlier profile's value is not carried over.
                    if(userRoom.getHonour() != null && !TextUtils.isEmpty(userRoom.getHonour().getHead())){
                        honourHeadUrl = userRoom.getHonour().getHead();
                    }else {
                        honourHeadUrl = "";
                    }

                    Analytics.onEvent("analy_chart_msg", UserLoginInfo.getInstance().getSex() + "_track_" + trackingSource);

                    SessionHelper.startP2PSession(this, userId+"", null, userRoom.getNickname());
                }
                break;
            case R.id.activity_userinfo_more_icon:
                Intent moreIntent = new Intent(this, MsgChatSettingActivity.class);
                moreIntent.putExtra("account", userId+"");
                if(userRoom != null)
                    moreIntent.putExtra("nickname", userRoom.getNickname());
                startActivity(moreIntent);
                break;
            case R.id.activity_userinfo_public_btn:
                SelectMediaDialog mediaDialog = new SelectMediaDialog(this);
                mediaDialog.show();
                break;
            case R.id.activity_userinfo_video_btn:
                if (userRoom != null) {
                    // Reads the flag bindUserInfo saved: onlyVideo 1 starts an audio call,
                    // anything else a video call.
                    if (SessionPrefs.isOtherUserVideoAuth()) {
                        Analytics.onEvent("analy_chart_audio", UserLoginInfo.getInstance().getSex() + "_track_" + trackingSource);

                        SessionHelper.startAVChat(this, userId+"", null, userRoom.getNickname(), AgoraAVChatType.AUDIO);

                    } else {
                        Analytics.onEvent("analy_chart_video", UserLoginInfo.getInstance().getSex() + "_track_" + trackingSource);

                        SessionHelper.startAVChat(this, userId+"", null, userRoom.getNickname(), AgoraAVChatType.VIDEO);
                    }

                }
                break;
            case R.id.activity_userinfo_play_voice:
                playVoice(voiceUrl, voiceDuration);
                break;
        }
    }

    /**
     * Follows the viewed user. Result 1 marks userRoom as followed and hides the button. The
     * server's message is shown whatever the result.
     */
    public void followUser() {
        HashMap<String, Object> params = AppUtils.buildAuthParams();
        params.put("follow_uid", "" + userId);
        HttpRestClient.post(ApiDomains.getApiUrl("/live/fans/follow"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                if (baseResponse.getResult() == 1) { //更新成功
                    if(userRoom != null){
                        userRoom.setIsFollow(1);
                    }
                    followBtn.setVisibility(View.INVISIBLE);
                }
                AppUtils.showMessage(baseResponse.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                AppUtils.showToast(R.string.fail_to_net);
            }
        });
    }

    /**
     * Builds the tab title strip and binds it to viewPager. Titles scale between the 18 dp and 22
     * dp sizes, for example a minimum scale of dip2px(18)/dip2px(22), about 0.82. Tapping a title
     * switches the page. The final onPageSelected call moves the indicator to the starting tab,
     * which setupBottomPager chose with setCurrentItem before this binding existed.
     */
    private void setupTabIndicator(final ViewPager viewPager, int selectedIndex) {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.activity_userinfo_bottom_title);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleBoldNormalTransitionPagerTitleView simplePagerTitleView = new ScaleBoldNormalTransitionPagerTitleView(context);
                simplePagerTitleView.setMinScale((float)com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(18) / (float)com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(22));
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setTextSize(22);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.indicator_normal_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.indicator_select_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(3.5f));
                indicator.setLineWidth(com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(9));
                indicator.setRoundRadius(com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(3.5f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.indicator_line_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        magicIndicator.onPageSelected(selectedIndex);
    }

    /**
     * Creates both fragments and attaches the adapter. It opens on the feed tab for one's own
     * profile or when selectIndex is 1, and on the data tab otherwise. For example, another user
     * with isfeed 0 opens on tab 0, while one's own profile opens on tab 1 regardless. The header
     * pager's scroll target follows whichever fragment is showing.
     */
    private void setupBottomPager(int selectIndex){
        fragments = new ArrayList();
        profileFragment = UserInfoDataFragment.newInstance(""+userId, userRoom);
        feedFragment = UserDynamicFragment.newInstance(""+userId, selectIndex);
        fragments.add(profileFragment);
        fragments.add(feedFragment);

        final ViewPager vpBottom = findViewById(R.id.activity_userinfo_bottom_viewpager);
        vpBottom.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));
        selectIndex = UserLoginInfo.getInstance().isSelf(userId) || selectIndex == 1 ? 1 : 0;
        headerViewPager.setCurrentScrollableContainer((HeaderViewPager.ScrollableContainer) fragments.get(selectIndex));
        vpBottom.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                headerViewPager.setCurrentScrollableContainer((HeaderViewPager.ScrollableContainer) fragments.get(position));
            }
        });

        headerViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // A ratio of 1 or more means the header has scrolled fully out of view, so the bar
                // turns solid with dark icons and shows the title. Below that it is transparent
                // with light icons. For example, currentY 300 with maxY 300 gives 1.0. The float
                // division means a maxY of 0 throws no exception.
                if (currentY * 1.0f / maxY >= 1) {
                    titleMenu.setBackgroundColor(getResources().getColor(R.color.main_title_bg));
                    backIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
                    titleText.setVisibility(View.VISIBLE);
                    moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.chat_more));
                    editIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_chat_more));
                } else {
                    titleMenu.setBackgroundColor(getResources().getColor(R.color.transparent_background));
                    backIcon.setImageDrawable(getResources().getDrawable(R.drawable.lile_viewpage_back));
                    titleText.setVisibility(View.GONE);
                    moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.lile_viewpage_icon));
                    editIcon.setImageDrawable(getResources().getDrawable(R.drawable.userinfo_edit));
                }
            }
        });

        vpBottom.setCurrentItem(selectIndex);
        setupTabIndicator(vpBottom, selectIndex);
    }

    /**
     * Resets the single shared player so it can switch sources, prepares Url asynchronously and
     * starts playback once prepared. Meanwhile a countdown from duration seconds updates the label
     * every second. When it ends it restores the label and stops the speaker animation; for
     * example, "5" counts down and then shows 5s again. An empty duration makes a zero-length
     * timer, and any earlier timer is cancelled so only one writes to the label.
     */
    private void playVoice(String Url, String duration) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(Url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(mp -> mp.start());   // 开始播放
            mediaPlayer.prepareAsync();   // 准备开始

            AnimationDrawable animation = (AnimationDrawable) playVoiceImage.getBackground();

            if (playTimer != null) {
                playTimer.cancel();
            }
            playTimer = new CountDownTimer((TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration)) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    playTimeText.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    playTimeText.setText(duration + "s");
                    if (animation != null)
                        animation.stop();
                }
            }.start();

            if (!animation.isRunning()) {
                animation.start();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
