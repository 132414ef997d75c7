/*
 * Sets up a ViewPager of five fragment pages with a hand-built bottom tab bar, keeping the pager,
 * the tab views and currentTab in step. A tab tap calls selectTab, which moves the pager, and the
 * pager's page change or selectTab itself calls onTabShown to mark the tab and preload the page.
 * After building pages and tabs it shows the first tab, refreshes the unread badge and follows any
 * jump in the start intent; onNewIntent follows jumps again and onResume refreshes the badge. It
 * can also open floating windows for a video or party room the user just left.
 */
package com.qy.viso.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.MsgSystemOfficiResponse;
import com.qy.viso.live.fragment.ReLiveFragment;
import com.qy.viso.main.adapter.MainFragmentPagerAdapter;
import com.qy.viso.main.fragment.AbstractPageFragment;
import com.qy.viso.me.fragment.MyBoyFragment;
import com.qy.viso.me.fragment.MyGirlIncomeFragment;
import com.qy.viso.msg.ReMsgFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.feed.HomeFeedFragment;
import app.find.HomeFindFragment;
import app.location.PageJumper;
import app.util.FloatWindow;
import app.util.VideoFloatWindow;
import floatwindow.FloatPermissionManager;
import io.agora.rtc.RtcEngine;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;

/**
 * The main screen: five pages (discover, moments, live, messages, me) under a bottom tab bar.
 * The "me" page is the boy or the girl version by the user's sex. The start intent may carry a
 * page to show or a server jump key ("jump_key", "jump_value"), a notification bundle holding the
 * same keys, or a push message ("pushMsg", a system message as JSON) to follow.
 */
public class MainActivity extends BaseActivity {

    /**
     * Tab indices are also page indices, so they must follow the order in which initPages adds
     * fragments and in which the icon and label arrays are listed.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_FEED = 1;
    public static final int TAB_LIVE = 2;
    public static final int TAB_MSG = 3;
    public static final int TAB_ME = 4;

    private static final int[] TAB_ICONS = {
            R.drawable.main_tab_home, R.drawable.main_tab_feed, R.drawable.main_tab_live,
            R.drawable.main_tab_msg, R.drawable.main_tab_me
    };
    private static final int[] TAB_LABELS = {
            R.string.main_tab_home, R.string.main_tab_feed, R.string.main_tab_live,
            R.string.main_tab_msg, R.string.main_tab_me
    };

    private ViewPager viewPager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    private TextView unreadView;
    /**
     * Starts at -1 so the first selectTab never counts as tapping the tab already shown.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base setup already finished the activity, nothing is built and viewPager stays
        // null, which onNewIntent and onResume check before touching the pages.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_main);
        initPages();
        initTabBar();
        selectTab(TAB_HOME);
        refreshUnreadCount();
        handleJump(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so getIntent returns the newest intent, whose extras handleJump strips after use.
        setIntent(intent);
        if (viewPager != null) {
            handleJump(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager != null) {
            refreshUnreadCount();
        }
    }

    private void initPages() {
        fragments.add(HomeFindFragment.newInstance());
        fragments.add(HomeFeedFragment.newInstance());
        fragments.add(ReLiveFragment.newInstance());
        fragments.add(ReMsgFragment.newInstance());
        // Sex 2 gets the income page; any other value gets the boy page.
        if (UserLoginInfo.getInstance().getSex() == 2) {
            fragments.add(MyGirlIncomeFragment.newInstance());
        } else {
            fragments.add(MyBoyFragment.newInstance());
        }
        List<String> titles = new ArrayList<>();
        for (int label : TAB_LABELS) {
            titles.add(getString(label));
        }
        viewPager = findViewById(R.id.main_viewpager);
        // A limit of 4 keeps all five pages alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabShown(position);
            }
        });
    }

    private void initTabBar() {
        LinearLayout tabBar = findViewById(R.id.main_tab_bar);
        float density = getResources().getDisplayMetrics().density;
        // One tab per label, in page order; index is copied into a final local for the click
        // lambda.
        for (int i = 0; i < TAB_LABELS.length; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(this);
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);

            FrameLayout iconFrame = new FrameLayout(this);
            ImageView icon = new ImageView(this);
            icon.setImageResource(TAB_ICONS[i]);
            int iconSize = Math.round(26 * density);
            iconFrame.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
            // Only the messages tab gets the unread badge, pinned to the icon's top end corner and
            // hidden until refreshUnreadCount shows it.
            if (i == TAB_MSG) {
                unreadView = new TextView(this);
                unreadView.setTextColor(0xFFFFFFFF);
                unreadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                unreadView.setGravity(Gravity.CENTER);
                unreadView.setBackgroundResource(R.drawable.main_tab_unread_bg);
                unreadView.setVisibility(View.GONE);
                int pad = Math.round(4 * density);
                unreadView.setPadding(pad, 0, pad, 0);
                FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, Math.round(16 * density), Gravity.TOP | Gravity.END);
                iconFrame.addView(unreadView, badgeParams);
            }
            tab.addView(iconFrame, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView label = new TextView(this);
            label.setText(TAB_LABELS[i]);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            label.setGravity(Gravity.CENTER);
            tab.addView(label, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tab.setOnClickListener(v -> selectTab(index));
            // Zero width with weight 1 gives every tab an equal share of the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
    }

    /**
     * Shows the page. Tapping the page already shown asks it to go back to its top and reload.
     */
    public void selectTab(int index) {
        // An index outside the page list is ignored.
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        // A tap on the shown tab reloads the page only if it is an AbstractPageFragment; other
        // pages ignore it.
        if (index == currentTab) {
            Fragment fragment = fragments.get(index);
            if (fragment instanceof AbstractPageFragment) {
                ((AbstractPageFragment) fragment).reloadFromTop();
            }
            return;
        }
        // setCurrentItem without animation fires onPageSelected, which calls onTabShown. When the
        // pager already shows the index, as with page 0 on the first call, no page change fires,
        // so onTabShown is called directly.
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        } else {
            onTabShown(index);
        }
    }

    private void onTabShown(int index) {
        // Keeps the work from running twice when selectTab and onPageSelected both report the same
        // page.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabViews.size(); i++) {
            // setSelected on a tab also reaches its icon and label, so selector resources on them
            // can follow it.
            tabViews.get(i).setSelected(i == index);
        }
        Fragment fragment = fragments.get(index);
        // Preload runs only once the fragment has been added to the fragment manager.
        if (fragment instanceof AbstractPageFragment && fragment.isAdded()) {
            ((AbstractPageFragment) fragment).onPreload();
        }
    }

    /**
     * Shows the total of unread chat messages on the messages tab (99+ above 99).
     */
    public void refreshUnreadCount() {
        if (unreadView == null) {
            return;
        }
        // Example: 150 unread shows 99+, and 0 hides the badge.
        int unread = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        if (unread > 0) {
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps watching a video room the user just left, in a small floating window.
     */
    public void showVideoFloat(EnterRoomResponse.RoomInfo roomInfo) {
        // Needs the floating-window permission; without it, or without a room, nothing is shown.
        if (roomInfo == null || !FloatPermissionManager.getInstance().checkPermission(this)) {
            return;
        }
        VideoFloatWindow.getInstance().show(getApplicationContext(), roomInfo, null);
    }

    /**
     * Keeps listening to a party room the user just left, in a small floating window.
     */
    public void showAudioRoomFloat(EnterRoomResponse.RoomInfo roomInfo, RtcEngine engine) {
        if (roomInfo == null || !FloatPermissionManager.getInstance().checkPermission(this)) {
            return;
        }
        // The party room window also takes the RTC engine passed in.
        FloatWindow.getInstance().show(getApplicationContext(), roomInfo, engine, null);
    }

    private void handleJump(Intent intent) {
        if (intent == null) {
            return;
        }
        // Top-level extras are followed first, then the notification bundle, so when both name a
        // tab the bundle's tab is the one left showing.
        jumpTo(intent.getStringExtra("jump_key"), intent.getStringExtra("jump_value"));
        Bundle bundle = intent.getBundleExtra("notification_extra_bundle");
        if (bundle != null) {
            jumpTo(bundle.getString("jump_key"), bundle.getString("jump_value"));
        }
        String pushMsg = intent.getStringExtra("pushMsg");
        if (!TextUtils.isEmpty(pushMsg)) {
            try {
                MsgSystemOfficiResponse.MsgSystem message =
                        JSON.parseObject(pushMsg, MsgSystemOfficiResponse.MsgSystem.class);
                // The jumper gets a weak reference, so it does not keep this activity reachable.
                PageJumper.handleSystemMessage(new WeakReference<>(this), message);
            } catch (RuntimeException e) {
                // A push message that is not a system message is only shown as a notification.
            }
        }
        // Each jump is followed once, not again when the screen is recreated.
        intent.removeExtra("jump_key");
        intent.removeExtra("jump_value");
        intent.removeExtra("notification_extra_bundle");
        intent.removeExtra("pushMsg");
    }

    /**
     * A null or empty key does nothing.
     */
    private void jumpTo(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Three keys switch tabs here; every other key goes with its value to PageJumper.
        switch (key) {
            case "my":
                selectTab(TAB_ME);
                break;
            case "recommend":
                selectTab(TAB_HOME);
                break;
            case "msg":
                selectTab(TAB_MSG);
                break;
            default:
                PageJumper.jumpByKey(new WeakReference<>(this), key, value);
                break;
        }
    }

    /**
     * Back keeps the app running in the background instead of closing the main screen.
     */
    @Override
    public void onBackPressed() {
        // With true the task moves back even when this is not its root activity.
        moveTaskToBack(true);
    }
}
