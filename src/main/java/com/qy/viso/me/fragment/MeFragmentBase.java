/*
 * Runs the account page: a header with avatar, nickname, follow, fans and friend counts, VIP mark
 * and honour frame, plus a three-column grid of menu icons. onViewCreated sets up the views and
 * calls refreshAll, which fires the user-info and task-light requests and updates the network tip
 * on one icon. The user-info answer flows through bindUserRoom into the header and into the shared
 * UserLoginInfo and RoomUserState singletons. Task lights flow through bindTaskLight into red
 * points on icons, matched by position. onResume reads the saved slide mode and VIP text, then
 * requests the VIP price list, which bindVip shows either as a flipping banner or as a static
 * line.
 */
package com.qy.viso.me.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.location.PageJumper;

import login.LoginStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.NIMInitManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.qy.viso.R;
import com.qy.viso.common.bean.MyIcon;
import com.qy.viso.common.bean.MyIcons;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.TaskGetAllResponse;
import com.qy.viso.common.bean.http.VipResponse;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.main.fragment.AbstractPageFragment;
import com.qy.viso.me.activity.EditUserActivity;
import com.qy.viso.me.activity.TaskScheduleActivity;
import com.qy.viso.msg.activity.ContactListActivity;
import com.qy.viso.utils.manager.WrapContentGridLayoutManager;
import com.qy.viso.vip.VipActivity;

import logging.Logger;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.NetworkUtils;
import app.util.SvgaLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MeFragmentBase extends AbstractPageFragment implements View.OnClickListener {
    /**
     * Weak so that pending network callbacks do not keep the activity alive; it is created in
     * onViewCreated and read for intents, image loads and page jumps.
     */
    protected WeakReference<Activity> activityRef;
    protected RecyclerView listView;
    /**
     * Grid data shared with iconAdapter; positions here are the positions used by bindTaskLight
     * and refreshIconTips.
     */
    protected List<MyIcon> icons;
    public WrapContentGridLayoutManager layoutManager;
    protected MeFragmentBase.IconAdapter iconAdapter;
    private View headerView;
    private ImageView photoView;
    private TextView nicknameView;
    private TextView followText;
    private TextView fansText;
    private TextView closeFriendText;
    private View editView;
    private View closeFriendMenu;
    private View followMenu;
    private View fansMenu;
    private TextView receiveView;
    /**
     * Avatar value from the latest user-info answer, passed to PageJumper.openUserInfo when the
     * header, photo or nickname is tapped.
     */
    private String talnevia;
    private String vipShow;
    private RelativeLayout vipLayout;
    private ViewFlipper viewFlipper;
    private TextView vipDescView, vipView;
    /**
     * Banner mode read in onResume from the "is_slide" preference; 1 means the VIP list is shown
     * in the flipper, and only then is the flipper started or stopped.
     */
    private int slideType;
    private SVGAImageView honourFrame;
    private ImageView vipPhotoFrame;
    /**
     * Set in onDestroy so that a user-info answer arriving after the fragment is gone does not
     * touch the views.
     */
    private boolean destroyed = false;

    /**
     * 绑定获取的个人信息
     */
    private void bindUserRoom(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        // The room is saved to RoomUserState before the guard, so shared state is updated even
        // when the view is destroyed or the data is null.
        RoomUserState.getInstance().setToUserRoom(toUserRoom);
        if (destroyed || toUserRoom == null) {
            return;
        }

        // A sex different from the logged-in one is treated as an expired login: the kick-out
        // dialog is shown and nothing else is bound.
        if (UserLoginInfo.getInstance().getSex() != toUserRoom.getSex()) {
            NIMInitManager.getInstance().showKickOutDialog("登录已过期", activityRef);
            return;
        }
        UserLoginInfo.getInstance().setBindphone(toUserRoom.getBindphone());
        //更新绑定的邮箱
        UserLoginInfo.getInstance().setEmail(toUserRoom.getEmail());
        UserLoginInfo.getInstance().setAppuser(toUserRoom.getAppuser());
        UserLoginInfo.getInstance().setIsPhonePwd(toUserRoom.getIsPhonePwd());
        UserLoginInfo.getInstance().setCardType(toUserRoom.getCardType());

        // The account's VIP mark, kept where the Me page and the pay screens read it.
        UserLoginInfo.getInstance().getSpUtils().put("vip_show", toUserRoom.getVip_type() == null ? "" : toUserRoom.getVip_type());
        // Called right after the preference write so the mark reflects the value just received and
        // not the one read in onResume.
        showVipMark();
        talnevia = toUserRoom.getTalnevia();
        if (!TextUtils.isEmpty(toUserRoom.getNickname())) {
            nicknameView.setText(toUserRoom.getNickname());
        }
        // Counts are shown as plain numbers, so a count of 0 shows "0".
        followText.setText(String.valueOf("" + toUserRoom.getFollowCount()));
        fansText.setText(String.valueOf("" + toUserRoom.getFansCount()));
        closeFriendText.setText("" + toUserRoom.getFriendCount());
        // Same value as talnevia; when it differs from the saved one, the user record is saved
        // again so that the stored login holds the new avatar.
        String avatar = toUserRoom.getTalnevia();
        if (!TextUtils.isEmpty(avatar)) {
            AppUtils.loadCircleImage(activityRef.get(), avatar, R.drawable.default_circle_bg, photoView);
            if (!avatar.equals(UserLoginInfo.getInstance().getTalnevia())) {
                UserLoginInfo.getInstance().setTalnevia(avatar);
                LoginStore.getInstance().saveUser(UserLoginInfo.getInstance(), UserLoginInfo.getInstance().getOpenid());
            }
        }

        // An honour head URL shows the animated SVGA frame. Either way the static VIP frame stays
        // hidden, and without a head the animation is cleared and its view hidden.
        if (toUserRoom.getHonour() != null && !TextUtils.isEmpty(toUserRoom.getHonour().getHead())) {
            vipPhotoFrame.setVisibility(View.GONE);
            honourFrame.setVisibility(View.VISIBLE);
            SvgaLoader.load(getContext(), honourFrame, toUserRoom.getHonour().getHead());
        } else {
            vipPhotoFrame.setVisibility(View.GONE);
            honourFrame.clearAnimation();
            honourFrame.setVisibility(View.GONE);
        }
        // Lets the subclass fill its own header figures from the same answer.
        bindHeaderStats(toUserRoom);
        try {
            // Any exception while reading the award fields also ends with the button hidden.
            if (TextUtils.equals(toUserRoom.getIsReceiveAward(), "1") && !TextUtils.isEmpty(toUserRoom.getAwardMsg())) {//是否展示任务按钮 0.不展示 1.展示
                receiveView.setVisibility(View.VISIBLE);
                receiveView.setText(toUserRoom.getAwardMsg());
            } else {
                receiveView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            receiveView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定 VIP
     */
    private void bindVip(VipResponse vipResponse) {
        // Bound only after loadVipPrices got result 1.
        List<VipResponse.VipDetailList> vipDetailList = vipResponse.getData().getVip_detail_list();
        // slideType was set in onResume before the request was sent, so it matches the mode chosen
        // on that resume.
        if (slideType == 1) {
            if (vipDetailList != null && vipDetailList.size() != 0) {
                // Cleared first so that each resume rebuilds the banner instead of appending to
                // the pages already there. With an empty or null list, neither the flipper nor the
                // description is changed.
                viewFlipper.removeAllViews();
                for (VipResponse.VipDetailList vip : vipDetailList) {
                    @SuppressLint("InflateParams")
                    View notice = getLayoutInflater().inflate(R.layout.widget_scroll_text_layout, null);
                    TextView text = notice.findViewById(R.id.tvBanner);
                    text.setText(vip.getText());
                    viewFlipper.addView(notice);
                }
                viewFlipper.setVisibility(View.VISIBLE);
                // Each VIP text stays for 2500 ms; with three entries, a full cycle takes 7.5
                // seconds.
                viewFlipper.setFlipInterval(2500);
                viewFlipper.startFlipping();
                vipDescView.setVisibility(View.GONE);
            }
        } else {
            // Outside banner mode, the description line is forced visible, whatever onResume
            // decided for it.
            viewFlipper.setVisibility(View.GONE);
            vipDescView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from bindUserRoom with a non-null room, after the shared header is bound.
     */
    protected abstract void bindHeaderStats(ToUserRoomInfoResponse.ToUserRoom toUserRoom);

    /**
     * Hook so a subclass can wrap or replace how the adapter is attached.
     */
    protected void setListAdapter(RecyclerView listView, RecyclerView.Adapter iconAdapter) {
        listView.setAdapter(iconAdapter);
    }

    /**
     * All three steps start independently; the two requests answer asynchronously, in any order.
     */
    public void refreshAll() {
        loadUserInfo();
        loadTaskStatus();
        refreshIconTips();
    }

    private void refreshIconTips() {
        try {
            // Targets the fourth icon from the end. With the subclass appending four local icons,
            // that is the first appended one; for example, with 3 server icons plus 4 local ones
            // it is index 3. With fewer than four icons, the exception is only logged.
            MyIcon wm = icons.get(icons.size() - 4);
            if (!NetworkUtils.isEnabled(activityRef.get())) {
                // Without network, the cell shows the "unopened" text; otherwise its tip is
                // cleared.
                wm.setTips(AppUtils.getStringRes(R.string.unopened));
            } else {
                wm.setTips(null);
            }
            iconAdapter.notifyItemChanged(icons.size() - 4);
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    private void loadTaskStatus() {
        HashMap<String, String> authParams = AppUtils.buildAuthParams();
        // Answer data lists the icon positions that should carry a red point.
        String urlString = ApiDomains.getApiUrl("/task/light_v2");
        HttpRestClient.post(urlString, new RequestParams(authParams), new TypedJsonResponseHandler(TaskGetAllResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                // The toast is skipped once the activity is gone.
                if (activityRef != null && activityRef.get() != null) {
                    AppUtils.showToast(R.string.fail_to_net);
                }
            }

            @Override
            public void onSuccess(HttpBaseResponse res) {
                // Any result other than 1 leaves the points as they were.
                if (res.getResult() != 1) {
                    return;
                }
                TaskGetAllResponse resp = (TaskGetAllResponse) res;
                bindTaskLight(resp.getData());
            }

        });
    }

    /**
     * vip 档位价格及说明
     */
    private void loadVipPrices() {
        HashMap<String, String> authParams = AppUtils.buildAuthParams();
        // Requested on every onResume; a result other than 1 shows the server message instead.
        String urlString = ApiDomains.getApiUrl("/pay/vip_sub_price_list_v3");
        HttpRestClient.post(urlString, new RequestParams(authParams), new TypedJsonResponseHandler(VipResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse res) {
                VipResponse resp = (VipResponse) res;
                if (resp != null && resp.getResult() == 1) {
                    bindVip(resp);
                } else {
                    AppUtils.showMessage(res.getMsg());
                }
            }

        });
    }

    private void bindTaskLight(TaskGetAllResponse.TaskLightData lightDatas) {
        // A null answer or null list is treated as empty, which clears every point.
        List<Integer> icon = (lightDatas != null) ? lightDatas.getIcon() : null;
        if (icon == null) {
            icon = new ArrayList<>();
        }
        try {
            if (icons != null && icons.size() > 0) {
                for (int i = 0; i < icons.size(); i++) {
                    MyIcon wm = icons.get(i);
                    // Matches by grid position; for example, a list [0, 2] lights icons 0 and 2
                    // and turns off all the others.
                    if (icon.contains(i)) {
                        wm.setShowPoint(true);
                    } else {
                        wm.setShowPoint(false);
                    }
                }
            }
            // Refreshes the whole grid at once, since any number of points may have changed;
            // exceptions are only logged.
            iconAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    @Override
    public void loadData() {
        // dataLoaded is set in onViewCreated, so a page switch before the views exist does not
        // start requests.
        if (dataLoaded && visible) {
            refreshAll();
        }
    }

    @Override
    protected void onHidden() {

    }

    @Override
    public void onPreload() {
        super.onPreload();
        // Preloading also starts the full refresh.
        refreshAll();
    }

    @Override
    public void reloadFromTop() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_follow_menu:
                Intent follow = new Intent(getActivity(), ContactListActivity.class);
                // The "fans" extra selects the list: "1" follows, "2" fans, "0" close friends.
                follow.putExtra("fans", "1");
                startActivity(follow);
                break;
            case R.id.my_fans_menu:
                Intent fans = new Intent(getActivity(), ContactListActivity.class);
                fans.putExtra("fans", "2");
                startActivity(fans);
                break;
            case R.id.my_close_friend_menu:
                Intent friend = new Intent(getActivity(), ContactListActivity.class);
                friend.putExtra("fans", "0");
                startActivity(friend);
                break;
            case R.id.my_photo:
            case R.id.my_nickname:
            case R.id.my_header:
                // Photo, nickname and header all open the user's own profile, with the last known
                // avatar.
                PageJumper.openUserInfo(activityRef.get(),
                        UserLoginInfo.getInstance().getUid(),
                        talnevia);
                break;
            case R.id.tv_recev:
                startActivity(new Intent(getContext(), TaskScheduleActivity.class));
                break;
            case R.id.rel_vip:
                Intent vip = new Intent(getActivity(), VipActivity.class);
                // Opens the VIP screen with position 1.
                vip.putExtra("position", 1);
                startActivity(vip);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marked before the flipper stops so that late user-info answers are ignored.
        destroyed = true;
        if (slideType == 1) {
            if (viewFlipper != null) {
                viewFlipper.stopFlipping();
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The banner only flips while the page is shown, and only in banner mode.
        if (hidden) {
            if (slideType == 1) {
                if (viewFlipper != null) {
                    viewFlipper.stopFlipping();
                }
            }
            onHidden();
        } else {
            if (slideType == 1) {
                if (viewFlipper != null) {
                    viewFlipper.startFlipping();
                }
            }
            onVisible();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void showVipMark() {
        // Read from the preference written by bindUserRoom, so the mark shows the last known value
        // even before a new answer.
        vipShow = (String) UserLoginInfo.getInstance().getSpUtils().get("vip_show", "");
        if (!TextUtils.isEmpty(vipShow)) {
            vipView.setVisibility(View.VISIBLE);
            vipView.setText(vipShow);
            SpannableString spannableString = new SpannableString(vipView.getText().toString());
            StyleSpan span = new StyleSpan(Typeface.ITALIC);
            // Only the first character is set in italic; the text is non-empty here, so the range
            // 0 to 1 is valid.
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipView.setText(spannableString);
        } else {
            vipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showVipMark();

        // 0 means the static description line; any other value means the flipping banner, filled
        // by bindVip.
        slideType = (int) UserLoginInfo.getInstance().getSpUtils().get("is_slide", 0);
        if (slideType == 0) {
            String vipDesc = (String) UserLoginInfo.getInstance().getSpUtils().get("honor_desc", "");
            // An empty saved description leaves the line as it was.
            if (!TextUtils.isEmpty(vipDesc)) {
                vipDescView.setVisibility(View.VISIBLE);
                vipDescView.setText(vipDesc);
            }
        } else {
            vipDescView.setVisibility(View.GONE);
        }
        // Sent last, so the answer finds slideType already set for this resume.
        loadVipPrices();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes loadData able to refresh from here on.
        dataLoaded = true;
        // Must exist before initViews, because subclasses build icon intents from activityRef in
        // createIcons.
        activityRef = new WeakReference<Activity>(getActivity());
        vipShow = (String) UserLoginInfo.getInstance().getSpUtils().get("vip_show", "");
        initViews(view);
        initHeaderViews(view);
        // Runs after both view setups, since the answers bind into those views.
        refreshAll();
    }

    /**
     * Receives the server icon list, or null when none is saved or its JSON is bad, and returns
     * the full grid list.
     */
    protected abstract List createIcons(List<MyIcon> icons);

    /**
     * 获取个人资料
     */
    protected void loadUserInfo() {
        HashMap<String, String> authParams = AppUtils.buildAuthParams();
        // The device brand is sent along with the auth parameters.
        authParams.put("buildBrand", Build.BRAND);
        String urlString = ApiDomains.getApiUrl("/account/userinfo");
        HttpRestClient.post(urlString, new RequestParams(authParams), new TypedJsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                if (activityRef != null && activityRef.get() != null) {
                    AppUtils.showToast(R.string.fail_to_net);
                }
            }

            @Override
            public void onSuccess(HttpBaseResponse res) {
                // Any result other than 1, or a result with no data, leaves the header unchanged.
                if (res.getResult() != 1) {
                    return;
                }

                ToUserRoomInfoResponse resp = (ToUserRoomInfoResponse) res;
                if (resp.getData() != null) {
                    bindUserRoom(resp.getData());
                }
            }

        });
    }

    protected abstract void initHeaderViews(View rootView);

    protected void initViews(View rootView) {
        headerView = rootView.findViewById(R.id.my_header);
        headerView.setOnClickListener(this);
        vipLayout = rootView.findViewById(R.id.rel_vip);
        honourFrame = rootView.findViewById(R.id.svg_frame);
        vipLayout.setOnClickListener(this);
        vipDescView = rootView.findViewById(R.id.tv_VipDesc);
        vipView = rootView.findViewById(R.id.tvVip);
        viewFlipper = rootView.findViewById(R.id.view_flipper);
        editView = rootView.findViewById(R.id.my_edit);
        editView.setOnClickListener(view -> startActivity(new Intent(activityRef.get(), EditUserActivity.class)));
        vipPhotoFrame = rootView.findViewById(R.id.my_vip_photo_frame);
        rootView.findViewById(R.id.lin_edit).setOnClickListener(view -> startActivity(new Intent(activityRef.get(), EditUserActivity.class)));
        photoView = rootView.findViewById(R.id.my_photo);
        photoView.setOnClickListener(this);
        nicknameView = rootView.findViewById(R.id.my_nickname);
        nicknameView.setOnClickListener(this);
        followText = rootView.findViewById(R.id.my_follow_text);
        fansText = rootView.findViewById(R.id.my_fans_text);
        closeFriendText = rootView.findViewById(R.id.my_close_friend_text);
        closeFriendMenu = rootView.findViewById(R.id.my_close_friend_menu);
        followMenu = rootView.findViewById(R.id.my_follow_menu);
        fansMenu = rootView.findViewById(R.id.my_fans_menu);
        followMenu.setOnClickListener(this);
        fansMenu.setOnClickListener(this);
        closeFriendMenu.setOnClickListener(this);
        receiveView = rootView.findViewById(R.id.tv_recev);
        receiveView.setOnClickListener(this);
        listView = rootView.findViewById(R.id.my_list_view);

        // Three columns, scrolling vertically.
        layoutManager = new WrapContentGridLayoutManager(3, RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);

        List<MyIcon> iconCells = null;
        try {
            // The icon layout is cached as JSON in preferences; sex 1 takes the boy list, any
            // other value the girl list. Bad JSON is logged and leaves the list null.
            String myIcon = (String) UserLoginInfo.getInstance().getSpUtils().get("my_icon", "");
            MyIcons icons = (new Gson()).fromJson(myIcon, MyIcons.class);
            if (icons != null) {
                iconCells = UserLoginInfo.getInstance().getSex() == 1 ? icons.getBoy() : icons.getGirl();
            }
        } catch (JsonSyntaxException e) {
            Logger.getInstance().logException(e);
        }
        icons = createIcons(iconCells);

        iconAdapter = new MeFragmentBase.IconAdapter(R.layout.view_my_item_icon_layout, icons);
        // An icon with its own Intent starts it directly; otherwise, its uri type and parameter go
        // to PageJumper.jumpByKey.
        iconAdapter.setOnItemClickListener((adapter, view, position) -> {
            MyIcon myIcon1 = icons.get(position);
            if (myIcon1.getIntent() != null) {
                startActivity(myIcon1.getIntent());
                return;
            }
            PageJumper.jumpByKey(new WeakReference<Context>(activityRef.get()),
                    myIcon1.getUri_type(),
                    myIcon1.getUri_param());
        });

        setListAdapter(listView, iconAdapter);
    }

    /**
     * Binds each icon cell: image, title, tip text and red point.
     */
    private class IconAdapter extends BaseQuickAdapter<MyIcon, BaseViewHolder> {

        public IconAdapter(int item_layout, List<MyIcon> datas) {
            super(item_layout, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyIcon item) {
            // A positive resource id means a local drawable; otherwise the icon field is loaded as
            // a remote image with a transparent placeholder.
            if (item.getResId() > 0) {
                ImageLoader.loadResourceImage(helper.getView(R.id.my_item_icon), item.getResId(), true);
            } else {
                ImageLoader.loadImageWithPlaceholder(helper.getView(R.id.my_item_icon), item.getIcon(), R.color.transparent);
            }

            helper.setText(R.id.my_item_icon_title, item.getTitle());
            // A null tip is written as an empty string so that a recycled cell does not keep an
            // old tip.
            if (item.getTips() != null) {
                helper.setText(R.id.my_item_icon_tips, item.getTips());
            } else {
                helper.setText(R.id.my_item_icon_tips, "");
            }

            // The red point's visibility follows isShowPoint, as set by bindTaskLight.
            helper.setGone(R.id.my_item_icon_point, item.isShowPoint());
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }
    }
}
