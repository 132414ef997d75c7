/*
 * Shows a recharge sheet docked at the bottom of the window. On creation it stretches the window
 * to full width, wires the views and starts the billing connection. When the base class reports
 * the package list loaded, the packages fill a banner whose pages GiftPkgViewFactory builds;
 * tapping a page passes that package to onPayResult. Tips text, the VIP tip, the task button and
 * its jump URL come from stored login-info preferences. A separate wallet request decides whether
 * the redeem entry shows. Each finish slides the screen out to the bottom, and a dismissed payment
 * posts RxBus code 100 before closing.
 */
package com.qy.viso.pay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.location.PageJumper;
import app.location.PageTransition;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.entity.EventEntity;
import com.luck.picture.lib.rxbus2.RxBus;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.base.view.FontTextView;
import com.qy.viso.base.view.banner.BannerView;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.CoinResponse;
import com.qy.viso.common.bean.pay.PayPkg;
import com.qy.viso.common.bean.pay.PayPkgDetail;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.pay.view.PayPkgDetailDialog;
import com.qy.viso.vip.VipActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import app.ui.common.GridSpacingDecoration;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.ScreenInfo;

import app.pay.PayListener;

import zb.PayHelpDialog;

/**
 * 充值弹窗页面
 */
public class PayDialogActivity extends PayBaseActivity implements View.OnClickListener, PayListener {
    /**
     * Made visible and filled with pkgList only in onPkgListLoaded.
     */
    private BannerView pkgBanner;
    /**
     * Visibility is set only by a successful wallet response; on failure or a result other than 1
     * it keeps its layout value.
     */
    private TextView redeemView;

    @Override
    protected void onPayDismissed() {
        dismissProgressDialog();
        RxBus.getDefault().post(new EventEntity(100));//RxBus 发送一个代码为 100 的通知
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out runs on every close path, including the close button, the task jump,
        // outside touches and payment dismissal.
        PageTransition.slideOutToBottom(this);
    }

    @Override
    protected boolean isPortrait() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_pay_close://关闭
                finish();
                break;
            case R.id.dialog_pay_to_task://跳转任务页面
                // The stored URL defaults to an empty string and is opened through the "webview"
                // page key before this sheet closes.
                String Jump_url = (String)UserLoginInfo.getInstance().getSpUtils().get("Jump_url","");
                PageJumper.jumpByKey(new WeakReference<Object>(this),"webview", Jump_url);
                finish();
                break;
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {

        TextView textView2 = (TextView) findViewById(R.id.tv_show_tips);
        // The tips label shows the stored "chat_free" text, but it is hidden whenever the stored
        // "vip_show" value is non-empty.
        String keyValue = (String) UserLoginInfo.getInstance().getSpUtils().get("chat_free","");
        textView2.setText(keyValue);
        if (!TextUtils.isEmpty((String) UserLoginInfo.getInstance().getSpUtils().get("vip_show",""))){
            textView2.setVisibility(View.GONE);
        }else{
            textView2.setVisibility(View.VISIBLE);
        }

        //任务中心按钮点击跳转
        TextView mToTask = findViewById(R.id.dialog_pay_to_task);
        setupTaskButton(mToTask);

        findViewById(R.id.dialog_pay_close).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.dialog_pay_recyclerview);
        // Three-column grid; the spacing decoration reads the span count back from the manager so
        // the two always agree.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addItemDecoration(new GridSpacingDecoration(gridLayoutManager.getSpanCount(),
                0, 15, 15));
        pkgBanner = findViewById(R.id.dialog_pay_pkg_banner);
        // Each banner page is the full screen width and 213dp high, converted to pixels.
        pkgBanner.setViewPagerLayoutParams((int) ScreenInfo.screenWidth
                , ScreenUtil.dip2px(213));
        pkgBanner.setViewFactory(new GiftPkgViewFactory());

        findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayDialogActivity.this, VipActivity.class);
                // Opens the VIP screen with the extra "position" set to 1.
                intent.putExtra("position",1);
                startActivity(intent);
            }
        });

        redeemView = findViewById(R.id.tv_redeem);
        loadCoinInfo();

        redeemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PayHelpDialog().show(getSupportFragmentManager(), "");
            }
        });

    }

    /**
     * True only for the exact string "1"; null or any other value gives false.
     */
    private boolean isFlagOne(String voValue) {
        return "1".equals(voValue);
    }

    /*
    控制任务按钮
     */
    private void setupTaskButton(TextView taskButton) {
        // The button shows only when the stored flag is 1 (the default is 0). It then uses the
        // stored title, and its clicks go to the dialog_pay_to_task case of onClick.
        int displayTask = (int)UserLoginInfo.getInstance().getSpUtils().get("charge_is_show",0);
        if (displayTask == 1) {
            String taskText = (String)UserLoginInfo.getInstance().getSpUtils().get("charge_title","");
            taskButton.setVisibility(View.VISIBLE);
            taskButton.setText(taskText);
            taskButton.setOnClickListener(this);
        } else {
            taskButton.setVisibility(View.GONE);
        }
    }

    /**
     * The banner calls create once per item, and every item must be a PayPkg or the cast fails.
     */
    private class GiftPkgViewFactory implements BannerView.ViewFactory {

        @Override
        public View create(Object item, int position, ViewGroup container) {
            return createPkgView((PayPkg) item, position, container);
        }

        public View createPkgView(final PayPkg pkg, int position, ViewGroup container) {
            View view = LayoutInflater.from(PayDialogActivity.this)
                    .inflate(R.layout.dialog_pay_gift_pkg_item_layout, null);

            TextView titleView = (TextView) view.findViewById(R.id.dialog_pay_gift_pkg_item_title);
            TextView priceView = (FontTextView) view.findViewById(R.id.dialog_pay_gift_pkg_item_price);
            View tipsView = view.findViewById(R.id.dialog_pay_gift_pkg_item_tips);
            View giftCoin1Layout = view.findViewById(R.id.dialog_pay_gift_pkg_item_cell1);
            ImageView giftCoin1IconView = (ImageView) view.findViewById(R.id.dialog_pay_gift_pkg_item_cell1_icon);
            TextView giftCoin1EnergyView = (TextView) view.findViewById(R.id.dialog_pay_gift_pkg_item_cell1_energy);
            View giftCoin2Layout = view.findViewById(R.id.dialog_pay_gift_pkg_item_cell2);
            ImageView giftCoin2IconView = (ImageView) view.findViewById(R.id.dialog_pay_gift_pkg_item_cell2_icon);
            TextView giftCoin2EnergyView = (TextView) view.findViewById(R.id.dialog_pay_gift_pkg_item_cell2_energy);
            View giftCoin3Layout = view.findViewById(R.id.dialog_pay_gift_pkg_item_cell3);
            ImageView giftCoin3IconView = (ImageView) view.findViewById(R.id.dialog_pay_gift_pkg_item_cell3_icon);
            TextView giftCoin3EnergyView = (TextView) view.findViewById(R.id.dialog_pay_gift_pkg_item_cell3_energy);
            View giftCoin4Layout = view.findViewById(R.id.dialog_pay_gift_pkg_item_cell4);
            ImageView giftCoin4IconView = (ImageView) view.findViewById(R.id.dialog_pay_gift_pkg_item_cell4_icon);
            TextView giftCoin4EnergyView = (TextView) view.findViewById(R.id.dialog_pay_gift_pkg_item_cell4_energy);

            titleView.setText(pkg.getTitle());
            // A non-empty bgcolor must be a string Color.parseColor accepts; the radii array gives
            // x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the top
            // corners are rounded by 10dp.
            if (!TextUtils.isEmpty(pkg.getBgcolor())) {
                GradientDrawable cd = new GradientDrawable();
                cd.setShape(GradientDrawable.RECTANGLE);
                cd.setCornerRadii(new float[]{ScreenUtil.dip2px(10), ScreenUtil.dip2px(10), ScreenUtil.dip2px(10), ScreenUtil.dip2px(10)
                        , 0, 0, 0, 0});
                cd.setColor(Color.parseColor(pkg.getBgcolor()));
                titleView.setBackground(cd);
            } else {
                titleView.setBackgroundResource(R.drawable.shape_rect_corners_15_main_top);
            }
            priceView.setText(pkg.getPrice());

            // All four cells start hidden and are shown one per detail entry; e.g. two details
            // show cells 1 and 2, and any entries past the fourth are ignored.
            giftCoin1Layout.setVisibility(View.GONE);
            giftCoin2Layout.setVisibility(View.GONE);
            giftCoin3Layout.setVisibility(View.GONE);
            giftCoin4Layout.setVisibility(View.GONE);

            List<PayPkgDetail> details = pkg.getDetail();
            if (details != null && details.size() > 0) {
                int detailSize = details.size();
                giftCoin1Layout.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithPlaceholder(giftCoin1IconView, details.get(0).getPic(), R.drawable.default_im_gift_icon);
                giftCoin1EnergyView.setText(details.get(0).getInfo());
                if (detailSize > 1) {
                    giftCoin2Layout.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageWithPlaceholder(giftCoin2IconView, details.get(1).getPic(), R.drawable.default_im_gift_icon);
                    giftCoin2EnergyView.setText(details.get(1).getInfo());
                }
                if (detailSize > 2) {
                    giftCoin3Layout.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageWithPlaceholder(giftCoin3IconView, details.get(2).getPic(), R.drawable.default_im_gift_icon);
                    giftCoin3EnergyView.setText(details.get(2).getInfo());
                }
                if (detailSize > 3) {
                    giftCoin4Layout.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageWithPlaceholder(giftCoin4IconView, details.get(3).getPic(), R.drawable.default_im_gift_icon);
                    giftCoin4EnergyView.setText(details.get(3).getInfo());
                }
            }
            tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail dialog gets this activity as its listener, so it can report back
                    // through the same PayListener callbacks.
                    PayPkgDetailDialog dialog = new PayPkgDetailDialog(PayDialogActivity.this, pkg, PayDialogActivity.this);
                    dialog.show();
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the page starts payment for this package.
                    onPayResult(pkg);
                }
            });

            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is guarded, so a second onCreate on the same instance does not register it
        // twice.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }

        Window window = getWindow();//先获取窗体
        // All setup, including views and billing, happens only when a window exists; with none,
        // nothing is initialised.
        if (window != null) {
            window.setContentView(R.layout.dialog_pay_layout);
            WindowManager.LayoutParams wlp = window.getAttributes();// 当用自定义的view布局时就需要先获取窗体的属性值
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;// 手动设置Dialog的宽度为屏幕宽度
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);// 设置Dialog的重心
            window.setAttributes(wlp);// 将属性设置给窗体
            // A touch outside the sheet closes it through the overridden finish.
            setFinishOnTouchOutside(true);
            initViews();
            // Billing starts after initViews because onPkgListLoaded writes to pkgBanner.
            startBillingConnection();
        }

    }

    @Override
    protected void onPkgListLoaded() {
        pkgBanner.setVisibility(View.VISIBLE);
        pkgBanner.setDataList(pkgList);
        pkgBanner.start();
    }


    /**
     * 加载钱包数据
     * 未隐藏银币且余额大于0时显示兑换入口
     */
    public void loadCoinInfo() {
        HashMap reqMap = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/user/wallet"), new RequestParams(AppUtils.textParams(reqMap)),
                new TypedJsonResponseHandler(CoinResponse.class) {
                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            CoinResponse httpResponse = (CoinResponse) response;
                            // The redeem entry needs data, a hide-silver flag other than "1", and
                            // a positive bean balance; e.g. flag "0" with 5 beans shows it, while
                            // flag "1" or 0 beans hides it.
                            if (httpResponse.getData() != null
                                    && !isFlagOne(httpResponse.getData().getIsHideSilver())
                                    && httpResponse.getData().getBean() > 0) {
                                redeemView.setVisibility(View.VISIBLE);
                            } else {
                                redeemView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

}
