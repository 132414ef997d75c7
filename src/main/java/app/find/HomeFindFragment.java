/*
 * Builds a home screen with a six-tab pager and up to three action buttons (match, live and
 * party), whose placement and labels come from a server button config. bindViews wires the views
 * and clicks, copies each button's original layout params and default label, then requests the
 * config. applyButtonConfig splits the button types between the top and bottom containers and
 * starts or cancels each button's animator. Match taps pass through a camera and audio permission
 * check in PermissionResultListener, while live and party taps fetch a seal before opening the
 * prepare screen. The free-match hint runs through scheduleFreeHint, InitCfgTask and
 * InitCfgCallback, which share freeHintShown and freeText with this fragment.
 */
package app.find;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.location.PageJumper;
import app.util.AppUtils;
import app.util.GameUtil;
import app.util.StoragePaths;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.base.view.viewpager.headerviewpager.HeaderViewPager;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.BtnConfigResponse;
import com.qy.viso.common.bean.http.FilterResponse;
import com.qy.viso.common.bean.http.MissPromptTextBean;
import com.qy.viso.common.bean.http.MissionResponse;
import com.qy.viso.common.bean.http.pay.CountryTab;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.find.activity.FindUserActivity;
import com.qy.viso.find.adapter.FindPagerAdapter;
import com.qy.viso.find.view.FilterDialog;
import com.qy.viso.live.fragment.RoomListFragment;
import com.qy.viso.main.activity.LiveAndPartyPrepareActivity;
import com.qy.viso.main.activity.RankActivity;
import com.qy.viso.main.bean.EventMissionNumBean;
import com.qy.viso.main.bean.EventisVideoCouponNUMChange;
import com.qy.viso.main.fragment.AbstractPageFragment;
import com.qy.viso.me.activity.TaskScheduleActivity;
import com.qy.viso.mission.activity.MissionApplyActivity;
import com.qy.viso.utils.sliding.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.agora.vlive.protocol.model.response.GetSealResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locale.LanguageManager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.ThreadMode;

import indicator.TabNavigatorAdapter;

import logging.Logger;

@SuppressLint({"ResourceAsColor", "SetTextI18n"})
public class HomeFindFragment extends AbstractPageFragment
        implements View.OnClickListener {
    private static final String TAG = "g";

    // Package-private because InitCfgCallback writes it from a posted task. It shows either a
    // coupon count such as "<random_free> x 3" or a mission cost text, and is hidden whenever the
    // match button is removed.
    TextView freeText;
    private RelativeLayout matchButton;
    private TextView randText;
    private View liveButton;
    private TextView liveButtonTitle;
    private View partyButton;
    private TextView partyButtonTitle;
    private ViewGroup topButtonContainer;
    private ViewGroup bottomButtonContainer;
    // These are copies of the layout params the inflated layout gave each button, taken before any
    // button is moved. topButtonParams and bottomButtonParams copy from them again, so every
    // reattach starts from the original size and margins.
    private LinearLayout.LayoutParams matchParams;
    private LinearLayout.LayoutParams liveParams;
    private LinearLayout.LayoutParams partyParams;
    // These are the labels from the layout, captured at bind time. setRandText, setLiveText and
    // setPartyText fall back to them when the config gives no text, so an earlier custom label
    // does not stick.
    private String randDefaultText;
    private String liveDefaultText;
    private String partyDefaultText;
    // While this is true, updateMatchButton does not schedule another hint. It is reset to false
    // when the match button is hidden or detached, when the activity is gone, or when the initCfg
    // request fails, so the next time the button is shown a new hint can be scheduled.
    boolean freeHintShown;

    // This is a raw weak reference to the hosting activity. onClick and showFilterDialog cast
    // get() to Context or Activity.
    private WeakReference activityRef;
    // Stays -1 until setupTabs sets it to defaultTab; reloadFromTop ignores any index outside
    // fragments.
    private int currentPage = -1;
    private CommonNavigator navigator = null;
    private TabNavigatorAdapter pageListener = null;
    private SlidingTabLayout tabLayout;
    private List tabTitles;
    private List tabNames = new ArrayList();
    private List fragments = new ArrayList();
    private List buttonViews = new ArrayList();
    private int maxButtons = 5;
    private int[] buttonWeights = new int[maxButtons];
    private int[] buttonGravities = new int[maxButtons];
    private Animator matchAnimator;
    private Animator partyAnimator;
    private Animator liveAnimator;
    private FindPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private HeaderViewPager headerViewPager;
    private ImageView matchButtonBg;
    // Set by storeTalnevia from the mission data. It is package-private so
    // PermissionResultListener can test it, and requestApplyMission passes it as an intent extra.
    String talnevia;
    // Blocks a second getCfg request while one is in flight. Both the success and failure
    // callbacks clear it.
    private boolean filterLoading = false;
    // Index of the page shown first. With the order built in setupTabs, index 2 is the
    // find_trending tab.
    private int defaultTab = 2;

    // Creates the fragment with an empty argument Bundle.
    public static HomeFindFragment newInstance() {
        Bundle args = new Bundle();
        HomeFindFragment fragment = new HomeFindFragment();
        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_find, container, false);
        return view;
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Held weakly so pending network callbacks that use activityRef do not keep a destroyed
        // activity alive.
        activityRef = new WeakReference<Context>(getActivity());
        dataLoaded = true;
        bindViews(view);
        tabTitles = new ArrayList<>();
        // setupTabs appends to tabTitles, so the list must be created on the line before.
        setupTabs();
        // The isRegistered guard avoids a second register call, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Mission data, which supplies talnevia, is only fetched when getSex() is 1.
        // PermissionResultListener needs talnevia for that case before it applies. Otherwise the
        // match background image is hidden.
        if (UserLoginInfo.getInstance().getSex() == 1)
            loadMission();
        else
            matchButtonBg.setVisibility(View.GONE);

    }

    private void bindViews(View thisView) {
        tabLayout = thisView.findViewById(R.id.tablayout);
        ImageView topFilterButton = thisView.findViewById(R.id.home_top_filter);
        ImageView topSearchButton = thisView.findViewById(R.id.home_top_search);
        RelativeLayout paiButton = thisView.findViewById(R.id.home_top_pai);
        freeText = thisView.findViewById(R.id.tv_free);

        topButtonContainer = thisView.findViewById(R.id.top_button_container);
        bottomButtonContainer = thisView.findViewById(R.id.bottom_button_container);

        // Tints both top icons white.
        ImageUtil.changeImageViewColor(topFilterButton, ContextCompat.getColor(getContext(), R.color.white));
        ImageUtil.changeImageViewColor(topSearchButton, ContextCompat.getColor(getContext(), R.color.white));


        paiButton.setOnClickListener(this);
        topFilterButton.setOnClickListener(this);
        topSearchButton.setOnClickListener(this);

        viewPager = thisView.findViewById(R.id.fragment_find_viewpager);
        headerViewPager = thisView.findViewById(R.id.fragment_find_parent);
        paiButton.setVisibility(View.VISIBLE);
        matchButtonBg = thisView.findViewById(R.id.iv_match_button_bg);
        matchButton = thisView.findViewById(R.id.rl_main_bottom_match_button);
        randText = thisView.findViewById(R.id.tv_rand);
        // Asks for camera and record-audio permission with request code 200.
        // PermissionResultListener continues the tap once the result is known.
        matchButton.setOnClickListener((View v) -> {
                    new AndPermissionCheck(new PermissionResultListener(this)).checkPermission(getActivity(), 200, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                }
        );
        liveButton = thisView.findViewById(R.id.live_btn);
        liveButtonTitle = thisView.findViewById(R.id.tv_live_btn_title);
        // The number passed here is the tab for LiveAndPartyPrepareActivity.startWithTab, which is
        // not the button-type numbering. The live button opens tab 2 even though its button type
        // is 1, and the party button opens tab 1 although its type is 3.
        liveButton.setOnClickListener((View v) -> {
                    fetchSealAndEnter(liveButton, 2);
                }
        );
        partyButton = thisView.findViewById(R.id.party_btn);
        partyButtonTitle = thisView.findViewById(R.id.tv_party_btn_title);
        partyButton.setOnClickListener((View v) -> {
                    fetchSealAndEnter(partyButton, 1);
                }
        );

        // The copies are made before loadButtonConfig can move the buttons between containers. The
        // casts assume the layout placed each button in a LinearLayout.
        matchParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) matchButton.getLayoutParams());
        liveParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) liveButton.getLayoutParams());
        partyParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) partyButton.getLayoutParams());

        randDefaultText = randText.getText().toString();
        liveDefaultText = liveButtonTitle.getText().toString();
        partyDefaultText = partyButtonTitle.getText().toString();

        // Every outcome of this request ends in applyButtonConfig, including a failure or a non-1
        // result, so the buttons are always laid out.
        loadButtonConfig();
        // the party prepare page, which these buttons open, offers the games loaded here
        GameUtil.loadPartyGameList(null);
    }

    // Returns true only when the match button sits in the top or bottom container and is VISIBLE.
    // The event handlers, scheduleFreeHint, InitCfgTask and InitCfgCallback use it to skip hint
    // work while the match button is off.
    final boolean isMatchButtonAttached() {
        ViewParent parent = matchButton.getParent();
        return (parent == bottomButtonContainer || parent == topButtonContainer) && matchButton.getVisibility() == View.VISIBLE;
    }

    // Button types: 1 = live, 2 = random match, 3 = party
    private boolean isValidButtonType(int type) {
        return type == 1 ||
                type == 2 ||
                type == 3;
    }

    // Posts the auth params to /cfg/btnCfg. A result of 1 passes the config list on, and any other
    // result or a network failure passes null, which selects the default buttons.
    private void loadButtonConfig() {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/cfg/btnCfg"), new RequestParams(params),
                new TypedJsonResponseHandler(BtnConfigResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse baseResponse) {
                        if (baseResponse.getResult() == 1) {
                            BtnConfigResponse response = (BtnConfigResponse) baseResponse;
                            applyButtonConfig(response.getData());
                        } else {
                            applyButtonConfig(null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        applyButtonConfig(null);
                    }
                });
    }

    // Null items and unknown types are skipped. Duplicates keep their first position, and the last
    // non-empty text for a type wins. For example, types [2, 5, 1, 2] give the allowed list [2,
    // 1]: there is no top button, and the bottom holds match then live. An empty or null config
    // gives [3, 2, 1]: party on top, with match and live below.
    private void applyButtonConfig(List<BtnConfigResponse.BtnConfig> configs) {
        List<Integer> allowedTypes = new ArrayList<>();
        Map<Integer, String> buttonText = new HashMap<>();
        if (configs != null) {
            for (BtnConfigResponse.BtnConfig item : configs) {
                if (item == null) {
                    continue;
                }
                int type = item.getType();
                if (!isValidButtonType(type)) {
                    continue;
                }
                if (!allowedTypes.contains(type)) {
                    allowedTypes.add(type);
                }
                if (!TextUtils.isEmpty(item.getBtn())) {
                    buttonText.put(type, item.getBtn());
                }
            }
        }

        if (allowedTypes.isEmpty()) {
            allowedTypes.add(3);
            allowedTypes.add(2);
            allowedTypes.add(1);
        }

        if (allowedTypes.size() > 3) {
            allowedTypes = new ArrayList<>(allowedTypes.subList(0, 3));
        }

        // With three buttons the first goes to the top container, the rest to the bottom one
        Integer topType = null;
        List<Integer> bottomTypes = new ArrayList<>();
        // With fewer than three types everything goes to the bottom container, and
        // layoutTopButton(null, …) hides the top container.
        if (allowedTypes.size() >= 3) {
            topType = allowedTypes.get(0);
            bottomTypes.add(allowedTypes.get(1));
            bottomTypes.add(allowedTypes.get(2));
        } else {
            bottomTypes.addAll(allowedTypes);
        }

        String topText = (topType == null) ? null : buttonText.get(topType);
        layoutTopButton(topType, topText);
        layoutBottomButtons(bottomTypes, buttonText);

        // A button is enabled only if it was placed in one of the containers. The update methods
        // then either animate it or detach and hide it.
        boolean matchEnabled = isButtonEnabled(topType, bottomTypes, 2);
        boolean liveEnabled = isButtonEnabled(topType, bottomTypes, 1);
        boolean partyEnabled = isButtonEnabled(topType, bottomTypes, 3);
        updateMatchButton(matchEnabled);
        updateLiveButton(liveEnabled);
        updatePartyButton(partyEnabled);
    }

    // topType is unboxed for the comparison, and the null check on the line guards that unboxing.
    private boolean isButtonEnabled(Integer topType, List<Integer> bottomTypes, int type) {
        return (topType != null && topType == type) || (bottomTypes != null && bottomTypes.contains(type));
    }

    // Clears the container first so a button placed there by an earlier config is removed. A null
    // type or unknown view leaves the top container GONE.
    private void layoutTopButton(Integer type, String text) {
        clearTopButtons();
        if (type == null) {
            return;
        }
        View view = buttonViewFor(type);
        if (view == null) {
            return;
        }
        setButtonText(type, text);
        view.setVisibility(View.VISIBLE);
        // attachView takes the button out of whatever container it was in before adding it here.
        attachView(view, topButtonContainer, topButtonParams(type));
        topButtonContainer.setVisibility(View.VISIBLE);
    }

    // Puts a spacer between neighbouring buttons but not after the last one. For example, [2, 1]
    // yields match, spacer, live, which is three children. The container is shown only if at least
    // one child was added.
    private void layoutBottomButtons(List<Integer> types, Map<Integer, String> buttonText) {
        bottomButtonContainer.removeAllViews();
        if (types == null || types.isEmpty()) {
            bottomButtonContainer.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < types.size(); i++) {
            int type = types.get(i);
            View view = buttonViewFor(type);
            if (view == null) {
                continue;
            }
            setButtonText(type, buttonText != null ? buttonText.get(type) : null);
            view.setVisibility(View.VISIBLE);
            attachView(view, bottomButtonContainer, bottomButtonParams(type));
            if (i < types.size() - 1) {
                bottomButtonContainer.addView(createSpacer());
            }
        }
        bottomButtonContainer.setVisibility(bottomButtonContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    // Maps the button type to its view: 1 is live, 2 is match and 3 is party. Any other type gives
    // null, which the layout methods skip.
    private View buttonViewFor(int type) {
        switch (type) {
            case 2:
                return matchButton;
            case 1:
                return liveButton;
            case 3:
                return partyButton;
            default:
                return null;
        }
    }

    private void setButtonText(int type, String text) {
        switch (type) {
            case 2:
                setRandText(text);
                break;
            case 1:
                setLiveText(text);
                break;
            case 3:
                setPartyText(text);
                break;
            default:
                break;
        }
    }

    // Null or empty text restores randDefaultText. The live and party setters below follow the
    // same rule.
    private void setRandText(String text) {
        if (!TextUtils.isEmpty(text)) {
            randText.setText(text);
        } else {
            randText.setText(randDefaultText);
        }
    }

    private void setLiveText(String text) {
        if (!TextUtils.isEmpty(text)) {
            liveButtonTitle.setText(text);
        } else {
            liveButtonTitle.setText(liveDefaultText);
        }
    }

    private void setPartyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            partyButtonTitle.setText(text);
        } else {
            partyButtonTitle.setText(partyDefaultText);
        }
    }

    // The null check lets this run before the container has been bound.
    private void clearTopButtons() {
        if (topButtonContainer == null) {
            return;
        }
        topButtonContainer.removeAllViews();
        topButtonContainer.setVisibility(View.GONE);
    }

    // Removes the view from its current parent so that hidden buttons take no space in either
    // container.
    private void detachView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // The view is removed from its current parent first, because addView throws an
    // IllegalStateException for a view that already has a parent. Null params fall back to the
    // container's default params.
    private void attachView(View view, ViewGroup container, ViewGroup.LayoutParams params) {
        if (view == null || container == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        if (params != null) {
            container.addView(view, params);
        } else {
            container.addView(view);
        }
    }

    // Works on a fresh copy so that setting the gravity does not change the stored matchParams,
    // liveParams or partyParams. The single top button is centred horizontally.
    private LinearLayout.LayoutParams topButtonParams(int type) {
        LinearLayout.LayoutParams params;
        switch (type) {
            case 2:
                params = new LinearLayout.LayoutParams(matchParams);
                break;
            case 1:
                params = new LinearLayout.LayoutParams(liveParams);
                break;
            case 3:
                params = new LinearLayout.LayoutParams(partyParams);
                break;
            default:
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }

    // Returns an unchanged copy of the original params, so a button that moves down from the top
    // container loses the centre gravity added there.
    private LinearLayout.LayoutParams bottomButtonParams(int type) {
        switch (type) {
            case 2:
                return new LinearLayout.LayoutParams(matchParams);
            case 1:
                return new LinearLayout.LayoutParams(liveParams);
            case 3:
                return new LinearLayout.LayoutParams(partyParams);
            default:
                return new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    // Creates a 15dp by 55dp blank view that keeps neighbouring bottom buttons apart.
    private View createSpacer() {
        View spacer = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtil.dip2px(15),
                ScreenUtil.dip2px(55));
        spacer.setLayoutParams(params);
        return spacer;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The inherited onHidden hook also runs when the fragment stops, not only when it is
        // hidden.
        onHidden();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Keeps the inherited visible flag in step before calling the matching base hook.
            visible = false;
            onHidden();
        } else {
            visible = true;
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Builds six tabs in this order: live, party, trending, find, nearby and new. The first three
    // share the sid "all", so only their position tells them apart. FindPagerAdapter receives the
    // count and the list, and onTabPageSelected depends on the same positions.
    private void setupTabs() {
        List<CountryTab> countryTabList = new ArrayList<>();
        int i;
        {
            CountryTab countryTab = new CountryTab();
            countryTab.setName(getString(R.string.live));
            countryTab.setSid("all");
            countryTabList.add(countryTab);
        }
        {
            CountryTab countryTab = new CountryTab();
            countryTab.setName(getString(R.string.party));
            countryTab.setSid("all");
            countryTabList.add(countryTab);
        }
        {
            CountryTab countryTab = new CountryTab();
            countryTab.setName(getString(R.string.find_trending));
            countryTab.setSid("all");
            countryTabList.add(countryTab);
        }
        {
            CountryTab countryTab = new CountryTab();
            countryTab.setName(getString(R.string.find));
            countryTab.setSid("discover");
            countryTabList.add(countryTab);
        }
        {
            CountryTab countryTab = new CountryTab();
            countryTab.setName(getString(R.string.find_nearby));
            countryTab.setSid("nearby");
            countryTabList.add(countryTab);
        }
        {
            CountryTab countryTab = new CountryTab();
            countryTab.setName(getString(R.string.find_new));
            countryTab.setSid("newer");
            countryTabList.add(countryTab);
        }
        for (i = 0; i < countryTabList.size(); i++) {
            tabTitles.add(countryTabList.get(i).getName());
        }
        pagerAdapter = new FindPagerAdapter(getChildFragmentManager(),
                tabTitles.size(), countryTabList);

        viewPager.setAdapter(pagerAdapter);
        // The titles array follows the same order as countryTabList, so the title indices match
        // the pager pages.
        tabLayout.setViewPager(viewPager, (String[]) tabTitles.toArray(new String[tabTitles.size()]));
        // On selection, every title is restyled: the selected one gets 22sp with tab_selected, the
        // rest 16sp with tab_unselected. Then the chosen page is told to load. Null title views
        // are logged and skipped.
        tabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
                if (tabTitles != null && tabTitles.size() > 0) {
                    for (int index = 0; index < tabTitles.size(); index++) {
                        TextView textView = tabLayout.getTitleView(index);
                        if (textView == null) {
                            Log.w(TAG, "dbg title " + index + " is null");
                            continue;
                        }
                        if (index == position) {
                            textView.setTextSize(22);
                            textView.setTextAppearance(R.style.tab_selected);
                        } else {
                            textView.setTextSize(16);
                            textView.setTextAppearance(R.style.tab_unselected);
                        }
                    }
                    onTabPageSelected(position);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // The start page is set directly here rather than through onTabSelect. Only the default
        // title is enlarged to 22sp, and its tab_selected style is not applied.
        currentPage = defaultTab;

        viewPager.setCurrentItem(currentPage);
        if (tabLayout.getTitleView(defaultTab) != null)
            tabLayout.getTitleView(defaultTab).setTextSize(22);
    }

    // Records the page so reloadFromTop targets it, then starts the page's own loading. Pages 0
    // and 1 are RoomListFragment. Page 2 is FindChildFragment when getSex() is 2 and WaitFragment
    // otherwise. Pages 3 and up are FindChildFragment.
    public void onTabPageSelected(int page) {
        currentPage = page;
        if (page == 0 || page == 1) {
            RoomListFragment roomListFragment = (RoomListFragment) pagerAdapter.getFragment(page);
            roomListFragment.onPageSelected();
        } else if (page == 2) {
            if (UserLoginInfo.getInstance().getSex() == 2) {
                FindChildFragment findChildFragment = (FindChildFragment) pagerAdapter.getFragment(page);
                findChildFragment.loadData();
            } else {
                WaitFragment waitFragment = (WaitFragment) pagerAdapter.getFragment(page);
                waitFragment.loadData();
            }
        } else {
            FindChildFragment findChildFragment = (FindChildFragment) pagerAdapter.getFragment(page);
            if (findChildFragment != null)
                findChildFragment.loadData();
        }
    }


    // An event of type 1 fetches the free-coupon prompt, but only while the match button is shown.
    // Any exception is swallowed.
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void ReceiveMessage(EventMissionNumBean eventMissionNumBean) {
        try {
            if (eventMissionNumBean != null) {
                if (eventMissionNumBean.getType() == 1 && isMatchButtonAttached())
                    loadFreeCoupon();
            }
        } catch (Exception e) {
        }

    }

    // The message carries a coupon count as text. For example, "3" shows "<random_free> x 3",
    // while an empty text or "0" schedules the delayed initCfg check instead. A message that does
    // not parse as an int throws inside the try, and the exception is swallowed.
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void ReceiveMessage2(EventisVideoCouponNUMChange eventisVideoCouponNUMChange) {
        if (eventisVideoCouponNUMChange != null && isMatchButtonAttached()) {
            try {
                if (!TextUtils.isEmpty(eventisVideoCouponNUMChange.getMsg())) {
                    if (!TextUtils.equals("0", eventisVideoCouponNUMChange.getMsg())) {
                        freeText.setVisibility(View.VISIBLE);
                        freeText.setText(getString(R.string.random_free) + " x " + Integer.parseInt(eventisVideoCouponNUMChange.getMsg()));
                    } else {
                        scheduleFreeHint();
                    }
                } else {
                    scheduleFreeHint();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and cancels all three animators, so no further events or
        // animation frames reach this fragment's views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (partyAnimator != null)
            partyAnimator.cancel();
        if (liveAnimator != null)
            liveAnimator.cancel();
        if (matchAnimator != null)
            matchAnimator.cancel();
    }

    // Left empty, because each page loads through onTabPageSelected instead.
    @Override
    public void loadData() {
    }

    @Override
    public void reloadFromTop() {
        // Forwards only when currentPage is a valid page of the pager and that page is a list page.
        if (pagerAdapter != null && currentPage >= 0 && currentPage < pagerAdapter.getCount()) {
            Object fragment = pagerAdapter.getFragment(currentPage);
            if (fragment instanceof AbstractPageFragment) {
                ((AbstractPageFragment) fragment).reloadFromTop();
            }
        }
    }


    // The ranking and filter buttons ignore fast repeat taps through DoubleUtils, while search
    // opens FindUserActivity on every tap.
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_top_pai:
                if (DoubleUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent((Context) activityRef.get(), RankActivity.class);
                ((Activity) activityRef.get()).startActivity(intent);
                break;
            case R.id.home_top_filter:
                if (DoubleUtils.isFastDoubleClick()) {
                    return;
                }
                showFilterDialog();
                break;
            case R.id.home_top_search:
                Intent searchIntent = new Intent((Context) activityRef.get(), FindUserActivity.class);
                ((Activity) activityRef.get()).startActivity(searchIntent);
                break;
            default:
                break;
        }

    }

    // Asks the server before opening the apply screen. Result 1 opens MissionApplyActivity with
    // talnevia. -10008 opens the pay dialog. Any other result shows the server message.
    final void requestApplyMission() {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("type", "4");
        HttpRestClient.post(ApiDomains.getApiUrl("/social/mission/ask"), new RequestParams(params), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                AppUtils.showToastRes(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse requestBase) {
                if (requestBase.getResult() == 1) {
                    Intent intent = new Intent(getActivity(), MissionApplyActivity.class);
                    intent.putExtra("talnevia", talnevia);
                    startActivity(intent);
                } else if (requestBase.getResult() == -10008) {
                    PageJumper.openPayDialog();
                } else {
                    AppUtils.showToast(requestBase.getMsg());
                }
            }
        });
    }

    // The filterLoading flag keeps only one request open at a time. A successful result opens
    // FilterDialog with the match config. Dismissing the dialog reloads the current page only when
    // the user confirmed, so a cancel changes nothing.
    private void showFilterDialog() {
        if (filterLoading)
            return;
        filterLoading = true;
        HashMap<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/match/getCfg"),
                new RequestParams(params), new TypedJsonResponseHandler(FilterResponse.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        filterLoading = false;
                        AppUtils.showToastRes(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse requestBase) {
                        FilterResponse response = (FilterResponse) requestBase;
                        if (response.getResult() == 1) {
                            FilterDialog dialog = new FilterDialog((Context) activityRef.get(), true, response.getData());
                            dialog.setOnDismissListener((DialogInterface dialogInterface) ->
                            {
                                if (dialog.isConfirmed()) {
                                    reloadFromTop();
                                }
                            });

                            dialog.show();
                        } else {
                            AppUtils.showToast(response.getMsg());
                        }
                        // Cleared on every success path, whether the dialog was shown or the error
                        // message was toasted.
                        filterLoading = false;
                    }
                });
    }


    // Failures are ignored, leaving talnevia null. A later match tap by this user then shows the
    // network toast instead of applying.
    private void loadMission() {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/social/mission/"), new RequestParams(params), new TypedJsonResponseHandler(MissionResponse.class) {
            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onSuccess(HttpBaseResponse requestBase) {
                if (requestBase.getResult() == 1) {
                    MissionResponse response = (MissionResponse) requestBase;
                    // Only a result of 1 with non-null data stores talnevia. Anything else leaves
                    // the previous value in place.
                    if (response.getData() != null) {
                        storeTalnevia(response.getData());
                    }
                }
            }
        });
    }

    // Also copies the value into the static StoragePaths.title, so other code can read it without
    // this fragment.
    private void storeTalnevia(MissionResponse.MissionData missionData) {
        talnevia = missionData.getTalnevia();
        StoragePaths.title = talnevia;
    }

    // When hidden, the match button is detached and GONE, the hint text is hidden, the animator is
    // cancelled and freeHintShown is reset. When shown, the button must become VISIBLE before
    // scheduleFreeHint, because isMatchButtonAttached checks visibility. Only users with getSex()
    // 1 get the delayed hint, at most once until the flag is reset.
    private void updateMatchButton(boolean show) {
        if (!show) {
            detachView(matchButton);
            matchButton.setVisibility(View.GONE);
            freeText.setVisibility(View.GONE);
            matchAnimator = cancelAnimator(matchAnimator);
            freeHintShown = false;
            return;
        }
        matchButton.setVisibility(View.VISIBLE);
        if (UserLoginInfo.getInstance().getSex() == 1) {
            freeText.setVisibility(View.GONE);
            if (!freeHintShown) {
                freeHintShown = true;
                scheduleFreeHint();
            }
        } else {
            freeText.setVisibility(View.GONE);
            freeHintShown = false;
        }
        matchAnimator = startAnimator(matchAnimator, matchButton);
    }

    // Checks attachment now, and InitCfgTask checks it again after the 2000 ms delay, because a
    // new button config can remove the match button in between.
    private void scheduleFreeHint() {
        if (!isMatchButtonAttached()) {
            freeHintShown = false;
            return;
        }
        new Handler().postDelayed(new InitCfgTask(this), 2000);
    }

    // Follows the same show or hide rule as updateMatchButton but has no hint text. The party
    // button below works the same way.
    private void updateLiveButton(boolean show) {
        if (!show) {
            detachView(liveButton);
            liveButton.setVisibility(View.GONE);
            liveAnimator = cancelAnimator(liveAnimator);
            return;
        }
        liveButton.setVisibility(View.VISIBLE);
        liveAnimator = startAnimator(liveAnimator, liveButton);
    }

    private void updatePartyButton(boolean show) {
        if (!show) {
            detachView(partyButton);
            partyButton.setVisibility(View.GONE);
            partyAnimator = cancelAnimator(partyAnimator);
            return;
        }
        partyButton.setVisibility(View.VISIBLE);
        partyAnimator = startAnimator(partyAnimator, partyButton);
    }

    // Sends the current language code with the auth params. A result of 1 with a non-empty message
    // opens MissionPromptDialog. Any other result toasts the server message when there is one.
    private void loadFreeCoupon() {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("lang", LanguageManager.getInstance().getCurrentLanguageCode());
        HttpRestClient.post(ApiDomains.getApiUrl("/social/mission/freeCoupon"), new RequestParams(params), new TypedJsonResponseHandler(MissPromptTextBean.class) {
            @Override
            public void onSuccess(HttpBaseResponse requestBase) {
                if (requestBase.getResult() == 1) {
                    MissPromptTextBean missionNumBean = (MissPromptTextBean) requestBase;
                    if (missionNumBean.getData() != null && !TextUtils.isEmpty(missionNumBean.getData().getMsg())) {
                        MissionPromptDialog.Companion.newInstance(missionNumBean.getData().getMsg()).show(getActivity().getSupportFragmentManager(), "");
                    }
                } else {
                    if (!TextUtils.isEmpty(requestBase.getMsg()))
                        AppUtils.showToast(requestBase.getMsg());
                }
            }
        });
    }

    // Disables the tapped button until the reply arrives so that repeated taps send no duplicate
    // requests. Both callbacks enable it again. A result of 1 opens the prepare screen on the
    // given tab, -2 toasts the message and opens TaskScheduleActivity, and any other result only
    // toasts.
    private void fetchSealAndEnter(View triggerView, int type) {
        final int targetType = type;
        final View button = triggerView;
        button.setEnabled(false);
        HashMap<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/get_seal_v2"),
                new RequestParams(params),
                new JsonResponseHandler<GetSealResponse>(GetSealResponse.class) {
                    @Override
                    public void onSuccess(final GetSealResponse obj) {
                        Log.d(TAG, "dbg seal " + obj.result + ", " + obj.msg);
                        switch (obj.result) {
                            case 1:
                                LiveAndPartyPrepareActivity.startWithTab(getActivity(), targetType);
                                break;
                            case -2:
                                AppUtils.showToast(obj.msg);
                                Intent intent = new Intent(getActivity(), TaskScheduleActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                AppUtils.showToast(obj.msg);
                                break;

                        }
                        button.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Log.d(TAG, "dbg getSeal failed");
                        Logger.getInstance().logError(error);
                        AppUtils.showToastRes(R.string.fail_to_net);
                        button.setEnabled(true);
                    }
                });
    }

    // Cancels the previous animator for this view before inflating and starting a fresh one from
    // R.animator, so two animators never drive the same button. With no target or no context, the
    // old animator is returned unchanged.
    private Animator startAnimator(Animator animator, View target) {
        Context context = getContext();
        if (target == null || context == null) {
            return animator;
        }
        if (animator != null) {
            animator.cancel();
        }
        Animator started = AnimatorInflater.loadAnimator(context, R.animator.liwuxintiao);
        started.setTarget(target);
        started.start();
        return started;
    }

    // Returns null so the caller can cancel an animator and clear its field in one assignment.
    private Animator cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
        return null;
    }
}
