/*
 * Supplies the account page for users on the boy side: a wallet header with coin, gold and bean
 * figures and a grid that ends with four local icons. The base class calls initHeaderViews after
 * its own view setup, createIcons while building the grid, and bindHeaderStats for each user-info
 * answer. Clicks go to the base handler first, then the wallet tap opens the pay screen.
 */
package com.qy.viso.me.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.bean.MyIcon;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.h5.activity.H5WebViewActivity;
import com.qy.viso.pay.activity.PayActivity;
import com.qy.viso.settings.activity.AudioAndVideoSettingsActivity;
import com.qy.viso.settings.activity.PnSettingsActivity;
import com.qy.viso.settings.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class MyBoyFragment extends MeFragmentBase implements View.OnClickListener {

    private TextView coinText;
    private View walletLayout;
    private TextView goldText;
    private TextView beanText;
    private View goldLayout, divider1, divider2;

    public MyBoyFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; there is nothing to pass in.
     */
    public static MyBoyFragment newInstance() {
        Bundle args = new Bundle();
        MyBoyFragment fragment = new MyBoyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the exact string "1" counts as on; null or any other value is off.
     */
    private boolean isFlagOn(String s) {
        return "1".equals(s);
    }

    /**
     * When the header views have not been looked up yet, nothing changes. The first divider is
     * always shown, while the gold cell and the second divider are hidden together.
     */
    private void updateDividers(boolean isLeftTab) {
        if(goldLayout == null) {
            return;
        }
        goldLayout.setVisibility(isLeftTab ? View.GONE : View.VISIBLE);
        divider1.setVisibility(View.VISIBLE);
        divider2.setVisibility(isLeftTab ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindHeaderStats(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        if (toUserRoom != null) {
            // For example, "1" hides the gold cell, leaving coin and bean with one divider between
            // them.
            boolean isLeftTab = isFlagOn(toUserRoom.getIsHideSilver());//是否隐藏金币项
            updateDividers(isLeftTab);
            coinText.setText(String.valueOf(toUserRoom.getCoin()));
            goldText.setText(String.valueOf(toUserRoom.getGold()));
            beanText.setText(String.valueOf(toUserRoom.getBean()));
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first, so the shared header and menu taps keep working; only the
        // wallet id is handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.my_boy_wallet_layout:
                startActivity(new Intent(activityRef.get(), PayActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_boy, container, false);
    }

    @Override
    protected List createIcons(List<MyIcon> icons) {
        // A null server list becomes an empty list, so the grid then holds just the four local
        // icons.
        if (icons == null) {
            icons = new ArrayList<>();
        }
        MyIcon notice = new MyIcon();
        notice.setTitle(AppUtils.getStringRes(R.string.notice));
        notice.setResId(R.drawable.home_my_notify);
        // Every local icon carries an Intent, so the base click handler starts it directly instead
        // of using PageJumper.
        notice.setIntent(new Intent(activityRef.get(), PnSettingsActivity.class));
        MyIcon audioAndVideoSettings = new MyIcon();
        audioAndVideoSettings.setTitle(AppUtils.getStringRes(R.string.Audio_and_video_Set));
        audioAndVideoSettings.setResId(R.drawable.home_my_notify);
        audioAndVideoSettings.setIntent(new Intent(activityRef.get(), AudioAndVideoSettingsActivity.class));
        MyIcon help = new MyIcon();
        help.setTitle(AppUtils.getStringRes(R.string.help));
        help.setResId(R.drawable.home_my_help);
        Intent helpIntent = new Intent(activityRef.get(), H5WebViewActivity.class);
        // The help page gets its URL in the "hall_master_data" extra and its screen title in
        // "title".
        helpIntent.putExtra("hall_master_data", ApiDomains.getApiUrl("/h5/help"));
        helpIntent.putExtra("title", AppUtils.getStringRes(R.string.help));
        help.setIntent(helpIntent);
        MyIcon setting = new MyIcon();
        setting.setTitle(AppUtils.getStringRes(R.string.setting));
        setting.setResId(R.drawable.home_my_setting);
        setting.setIntent(new Intent(activityRef.get(), SettingsActivity.class));
        // Appended after any server icons in this order. This puts the notice icon fourth from the
        // end, the cell whose tip refreshIconTips updates for network state.
        icons.add(notice);
        icons.add(audioAndVideoSettings);
        icons.add(help);
        icons.add(setting);
        return icons;
    }

    @Override
    protected void initHeaderViews(View rootView) {
        // Runs after the base initViews, so activityRef and the shared views already exist. The
        // wallet tap is routed through onClick.
        walletLayout = rootView.findViewById(R.id.my_boy_wallet_layout);
        walletLayout.setOnClickListener(this);
        coinText = rootView.findViewById(R.id.my_boy_wallet_content1);
        goldText = rootView.findViewById(R.id.my_boy_wallet_content2);
        beanText = rootView.findViewById(R.id.my_boy_wallet_content3);
        goldLayout = rootView.findViewById(R.id.my_boy_wallet_gold_layout);
        divider1 = rootView.findViewById(R.id.my_boy_wallet_divider1);
        divider2 = rootView.findViewById(R.id.my_boy_wallet_divider2);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
    }
}
