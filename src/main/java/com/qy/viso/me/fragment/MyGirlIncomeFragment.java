/*
 * Shows the income header of the "me" page: it fetches the user's cash figures, renders them as
 * today, yesterday and month rows, and builds the menu icons and click targets. loadUserInfo
 * starts the request to /user/mycash, and on success showCash fills the rows. bindHeaderStats
 * supplies the hideSilver flag and the game center URL. showCash keeps the last cash object and
 * bindHeaderStats re-renders it, so the rows are correct whichever of the two arrives first.
 * initHeaderViews must have bound the row views before any rendering, because showCash uses them
 * without null checks.
 */
package com.qy.viso.me.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.location.PageJumper;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.common.bean.MyIcon;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.MyCashResponse;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.h5.activity.H5WebViewActivity;
import com.qy.viso.settings.activity.AudioAndVideoSettingsActivity;
import com.qy.viso.settings.activity.PnSettingsActivity;
import com.qy.viso.settings.activity.SettingsActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;

public class MyGirlIncomeFragment extends MeFragmentBase implements View.OnClickListener {
    /**
     * Set from the last cash response and read by the tip click; it may be null or empty, which
     * makes that click do nothing.
     */
    private String dailyTaskUrl;
    private String gameCenterUrl;
    private View incomeLayout;
    /**
     * Chosen by bindHeaderStats; when yuan mode is off it picks between the bean-only and the
     * gold-plus-bean layouts.
     */
    private boolean hideSilver;
    private TextView todayText1;
    private TextView todayText2;
    private TextView yesterdayText1;
    private TextView yesterdayText2;
    private TextView monthText1;
    private TextView monthText2;
    private TextView todayCellText;
    private TextView yesterdayCellText;
    private TextView monthCellText;
    private View today1Layout;
    private View yesterday1Layout;
    private View month1Layout;
    private View today2Layout;
    private View yesterday2Layout;
    private View month2Layout;
    private TextView incomeTitleTips;
    /**
     * Last cash object shown, kept so bindHeaderStats can redraw it after hideSilver changes.
     */
    private MyCashResponse.MyCash cash;

    /**
     * Only the exact string "1" turns the flag on; null, "0" or any other text gives false.
     */
    private boolean isHideSilverOn(String str) {
        return "1".equals(str);
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE. Only the three first-row layouts are switched here;
     * showCash sets the second rows and unit labels itself.
     */
    private void setCashLayoutVisible(boolean isVisible) {
        int i;
        if (isVisible) {
            i = 0;
        } else {
            i = 8;
        }
        today1Layout.setVisibility(i);
        yesterday1Layout.setVisibility(i);
        month1Layout.setVisibility(i);
    }

    /**
     * Picks one of three layouts. yuan == 1 is checked first and wins over hideSilver. A null cash
     * is ignored, so the rows keep whatever they showed before.
     */
    private void showCash(MyCashResponse.MyCash cash) {
        if (cash != null) {
            this.cash = cash;
            if (cash.getYuan() == 1) {
                // In yuan mode the unit, when present, is prefixed with a space: unit "U" and
                // today 12 display "U 12", while an empty unit displays just "12".
                if (TextUtils.isEmpty(cash.getUnit())) {
                    todayText1.setText(String.valueOf(cash.getToday()));
                    yesterdayText1.setText(String.valueOf(cash.getYesterday()));
                    monthText1.setText(String.valueOf(cash.getMonth()));
                } else {
                    todayText1.setText(String.valueOf(cash.getUnit() + " " + cash.getToday()));
                    yesterdayText1.setText(String.valueOf(cash.getUnit() + " " + cash.getYesterday()));
                    monthText1.setText(String.valueOf(cash.getUnit() + " " + cash.getMonth()));
                }
                setCashLayoutVisible(true);
                // Yuan mode shows a single value per row, so both the unit labels and the whole
                // second row are hidden.
                todayCellText.setVisibility(View.GONE);
                yesterdayCellText.setVisibility(View.GONE);
                monthCellText.setVisibility(View.GONE);
                today2Layout.setVisibility(View.GONE);
                yesterday2Layout.setVisibility(View.GONE);
                month2Layout.setVisibility(View.GONE);
            } else if (hideSilver) {
                setCashLayoutVisible(true);
                todayText1.setText(String.valueOf(cash.getToday_bean()));
                yesterdayText1.setText(String.valueOf(cash.getYesterday_bean()));
                monthText1.setText(String.valueOf(cash.getMonth_bean()));
                todayCellText.setText(AppUtils.getStringRes(R.string.app_bean));
                yesterdayCellText.setText(AppUtils.getStringRes(R.string.app_bean));
                monthCellText.setText(AppUtils.getStringRes(R.string.app_bean));
                todayCellText.setVisibility(View.VISIBLE);
                yesterdayCellText.setVisibility(View.VISIBLE);
                monthCellText.setVisibility(View.VISIBLE);
                today2Layout.setVisibility(View.GONE);
                yesterday2Layout.setVisibility(View.GONE);
                month2Layout.setVisibility(View.GONE);
            } else {
                // Default mode shows gold in the first row with the gold label and beans in the
                // second row, so all six value views are filled.
                setCashLayoutVisible(true);
                todayText1.setText(String.valueOf(cash.getToday_gold()));
                yesterdayText1.setText(String.valueOf(cash.getYesterday_gold()));
                monthText1.setText(String.valueOf(cash.getMonth_gold()));
                todayText2.setText(String.valueOf(cash.getToday_bean()));
                yesterdayText2.setText(String.valueOf(cash.getYesterday_bean()));
                monthText2.setText(String.valueOf(cash.getMonth_bean()));
                todayCellText.setText(AppUtils.getStringRes(R.string.app_gold));
                yesterdayCellText.setText(AppUtils.getStringRes(R.string.app_gold));
                monthCellText.setText(AppUtils.getStringRes(R.string.app_gold));
                todayCellText.setVisibility(View.VISIBLE);
                yesterdayCellText.setVisibility(View.VISIBLE);
                monthCellText.setVisibility(View.VISIBLE);
                today2Layout.setVisibility(View.VISIBLE);
                yesterday2Layout.setVisibility(View.VISIBLE);
                month2Layout.setVisibility(View.VISIBLE);
            }
            // The tip is only made visible and updated for non-empty text; a later empty value
            // leaves an earlier tip as it was.
            if (!TextUtils.isEmpty(cash.getDaily_task())) {
                incomeTitleTips.setVisibility(View.VISIBLE);
                incomeTitleTips.setText(cash.getDaily_task());
            }
            // Stored even when null or empty, which turns the tip click into a no-op.
            this.dailyTaskUrl = cash.getDaily_task_url();
        }
    }

    /**
     * Posts the auth parameters to /user/mycash. Result 1 with non-null data is rendered; any
     * other result shows the server message; a network failure shows a toast.
     */
    private void loadCash() {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/user/mycash"), new RequestParams(params), new TypedJsonResponseHandler(MyCashResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                // activityRef comes from the base class; the toast is skipped once the activity is
                // gone.
                if (activityRef != null && activityRef.get() != null) {
                    AppUtils.showToast(R.string.fail_to_net);
                }
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() == 1) {
                    MyCashResponse response = (MyCashResponse) httpBaseResponse;
                    // A successful response without data changes nothing on screen.
                    if (response.getData() != null) {
                        MyCashResponse.MyCash cash = response.getData();
                        showCash(cash);
                    }
                } else {
                    AppUtils.showMessage(httpBaseResponse.getMsg());
                }
            }
        });
    }

    /**
     * The arguments bundle is empty; the fragment needs no parameters.
     */
    public static MyGirlIncomeFragment newInstance() {
        Bundle args = new Bundle();
        MyGirlIncomeFragment fragment = new MyGirlIncomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_girl, container, false);
    }

    /**
     * A null room is ignored. Otherwise hideSilver is refreshed and any cash already received is
     * drawn again, so the layout matches the new flag without a second request.
     */
    @Override
    protected void bindHeaderStats(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        if (toUserRoom != null) {
            this.gameCenterUrl = toUserRoom.getGameCenterUrl();
            this.hideSilver = isHideSilverOn(toUserRoom.getIsHideSilver());
            if (cash != null) {
                showCash(cash);
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
    }

    /**
     * Each call triggers the base load and one new cash request.
     */
    @Override
    protected void loadUserInfo() {
        super.loadUserInfo();
        loadCash();
    }

    /**
     * Appends four entries in a fixed order (notice, audio and video settings, help, settings) to
     * the given list, creating a list when null is passed. Each intent takes its context from
     * activityRef at the moment this runs.
     */
    @Override
    protected List createIcons(List icons) {
        if (icons == null) {
            icons = new ArrayList<>();
        }
        MyIcon msgIcon = new MyIcon();
        msgIcon.setTitle(AppUtils.getStringRes(R.string.notice));
        msgIcon.setResId(R.drawable.home_my_notify);
        msgIcon.setIntent(new Intent((Context) activityRef.get(), PnSettingsActivity.class));

        MyIcon audioAndVideoSetting = new MyIcon();
        audioAndVideoSetting.setTitle(AppUtils.getStringRes(R.string.Audio_and_video_Set));//音视频设置
        audioAndVideoSetting.setResId(R.drawable.home_my_notify);
        audioAndVideoSetting.setIntent(new Intent((Context) activityRef.get(), AudioAndVideoSettingsActivity.class));

        MyIcon helpIcon = new MyIcon();
        helpIcon.setTitle(AppUtils.getStringRes(R.string.help));
        helpIcon.setResId(R.drawable.home_my_help);
        Intent helpIntent = new Intent((Context) activityRef.get(), H5WebViewActivity.class);
        // The help page URL travels under the "hall_master_data" extra, with the help string as
        // the page title.
        helpIntent.putExtra("hall_master_data", ApiDomains.getApiUrl("/h5/help"));
        helpIntent.putExtra("title", AppUtils.getStringRes(R.string.help));
        helpIcon.setIntent(helpIntent);

        MyIcon settingsIcon = new MyIcon();
        settingsIcon.setTitle(AppUtils.getStringRes(R.string.setting));
        settingsIcon.setResId(R.drawable.home_my_setting);
        Intent settingsIntent = new Intent((Context) activityRef.get(), SettingsActivity.class);
        settingsIcon.setIntent(settingsIntent);
        icons.add(msgIcon);
        icons.add(audioAndVideoSetting);
        icons.add(helpIcon);
        icons.add(settingsIcon);
        return icons;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base handler runs first, then this switch handles only the income block and the tip;
        // other ids fall through to default.
        switch (view.getId()) {
            case R.id.my_girl_income_layout:
                // A stored "make_url" preference takes priority; when it is missing or empty the
                // page falls back to /event/make on the API domain.
                String url = (String) UserLoginInfo.getInstance().getSpUtils().get("make_url", "");
                if (TextUtils.isEmpty(url)) {
                    url = ApiDomains.getApiUrl("/event/make");
                }
                PageJumper.openWebViewWithOptions((Context) activityRef.get(), AppUtils.getStringRes(R.string.my_income), url, false, false);
                return;
            case R.id.my_girl_income_title_tips:
                // The tip opens a web view only after a cash response has provided a non-empty
                // task URL.
                if (!TextUtils.isEmpty(dailyTaskUrl)) {
                    PageJumper.jumpByKey(new WeakReference<>((Context) activityRef.get()), "webview", dailyTaskUrl);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * All header views are looked up here and the income block and tip get this fragment as click
     * listener; this must run before showCash or bindHeaderStats draw anything.
     */
    @Override
    protected void initHeaderViews(View headerView) {
        this.incomeLayout = headerView.findViewById(R.id.my_girl_income_layout);
        this.incomeTitleTips = headerView.findViewById(R.id.my_girl_income_title_tips);

        this.incomeLayout.setOnClickListener(this);
        this.incomeTitleTips.setOnClickListener(this);

        this.todayText1 = headerView.findViewById(R.id.my_girl_income_today1);
        this.todayText2 = headerView.findViewById(R.id.my_girl_income_today2);
        this.yesterdayText1 = headerView.findViewById(R.id.my_girl_income_yesterday1);
        this.yesterdayText2 = headerView.findViewById(R.id.my_girl_income_yesterday2);
        this.monthText1 = headerView.findViewById(R.id.my_girl_income_month1);
        this.monthText2 = headerView.findViewById(R.id.my_girl_income_month2);
        this.todayCellText = headerView.findViewById(R.id.my_girl_income_today1_cell);
        this.yesterdayCellText = headerView.findViewById(R.id.my_girl_income_yesterday1_cell);
        this.monthCellText = headerView.findViewById(R.id.my_girl_income_month1_cell);

        this.today2Layout = headerView.findViewById(R.id.my_girl_income_today2_layout);
        this.yesterday2Layout = headerView.findViewById(R.id.my_girl_income_yesterday2_layout);
        this.month2Layout = headerView.findViewById(R.id.my_girl_income_month2_layout);

        this.today1Layout = headerView.findViewById(R.id.my_girl_income_today1_layout);
        this.yesterday1Layout = headerView.findViewById(R.id.my_girl_income_yesterday1_layout);
        this.month1Layout = headerView.findViewById(R.id.my_girl_income_month1_layout);
    }
}
