/*
 * Shows the user's wallet. The header holds coin, bean and gold counts from the wallet endpoint,
 * plus a gold-agent list and a banner. Below it, a three-page ViewPager holds a payment grid, a
 * gift-package grid and an exchange form. onCreate binds the views through initViews and
 * initPages, then sends the wallet and pay-tips requests; each response callback writes straight
 * into the bound views, so binding must come first. The wallet response is kept in coinResponse
 * and read later by the exchange field's watcher to preview the cost. When a payment flow closes,
 * onPayDismissed reloads the wallet and may show the tips dialog, which is enabled once
 * PayTipsCallback fills payTips.
 */
package com.qy.viso.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.base.view.viewpager.headerviewpager.HeaderScrollHelper;
import com.qy.viso.base.view.viewpager.headerviewpager.HeaderViewPager;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.CoinResponse;
import com.qy.viso.common.bean.http.UserWalletResponse;
import com.qy.viso.common.bean.http.pay.PayTipsResponse;
import com.qy.viso.common.bean.http.pay.VipBanearBean;
import com.qy.viso.common.bean.http.pay.VipBanearBeanGoldAgentData;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.me.activity.AllDetailActivity;
import com.qy.viso.msg.session.SessionHelper;
import com.qy.viso.pay.adapter.GiftPkgAdapter;
import com.qy.viso.pay.adapter.RecyGoldAgentAdapter;
import com.qy.viso.vip.VipActivity;

import app.location.PageJumper;
import app.cards.ViewPagerAdapter;
import app.util.AppUtils;
import app.util.ImageLoader;
import analytics.Analytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class PayActivity extends PayBaseActivity implements View.OnClickListener, HeaderScrollHelper.ScrollableContainer {

    /**
     * Last successful wallet response. It is null until the first one arrives, and until then
     * typing in the exchange field does not update the preview.
     */
    private CoinResponse coinResponse;

    private TextView energyNumView;
    private TextView goldNumView;
    private TextView loveNumView;
    private View bottomPaymentView;
    private View bottomHelpView;
    private View goldLayout;

    private ViewPager viewPager;
    private RecyclerView giftRecycler;
    private GiftPkgAdapter payAdapter;

    private ScrollView convertView;
    private EditText convertEdit;
    private TextView convertTips;
    private TextView reduceBalanceView;
    private View convertButton;
    private HeaderViewPager headerPager;
    /**
     * The order must match the pages added in initPages and the indices used in
     * getCurrentScrollableView: 0 pay, 1 gift, 2 exchange.
     */
    private String[] tabTitles = {AppUtils.getStringRes(R.string.pay), AppUtils.getStringRes(R.string.gift_parcel), AppUtils.getStringRes(R.string.exchange)};
    ImageView officeNoticeImage;
    private TextView kefuView;
    /**
     * Set only by PayTipsCallback when the server asks for a popup. While it stays null,
     * showPayTipsDialog shows nothing.
     */
    PayTipsResponse.PayTipsData payTips;  // 弹框数据源
    /**
     * Created lazily on first show and reused on later shows.
     */
    private DefaultDialog tipsDialog;
    private ImageView topNoticeImage;

    private RecyclerView goldAgentRecycler;
    private RecyGoldAgentAdapter goldAgentAdapter;
    private View goldAgentDivider;
    private TextView goldAgentTip;


    /**
     * Opens the payTips URL with the current uid appended, using '&' when the URL already has a
     * query. For example, "/pay?a=1" becomes "/pay?a=1&uid=42" and "/pay" becomes "/pay?uid=42".
     * It needs payTips to be non-null; both callers reach it only after payTips is set. It is
     * package-private so PayTipsCallback can call it.
     */
    final void openPayUrl() {
        if (TextUtils.isEmpty(payTips.getUrl())) {
            return;
        }
        PageJumper.openWebViewWithOptions(this, "", payTips.getUrl().contains("?") ? (payTips.getUrl() + "&uid=" + UserLoginInfo.getInstance().getUid()) : (payTips.getUrl() + "?uid=" + UserLoginInfo.getInstance().getUid()), false, true);
    }

    /**
     * Builds the tab strip from tabTitles and keeps it in step with viewPager by forwarding the
     * pager's page events to the indicator. Tapping a title selects its page.
     */
    private void initIndicator(final ViewPager viewPager, final MagicIndicator indicator, int defaultIndex) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One title per entry in tabTitles; this count must equal the number of pages
                // added in initPages.
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtil.dip2px(3));
                indicator.setLineWidth(ScreenUtil.dip2px(20));
                indicator.setRoundRadius(ScreenUtil.dip2px(1.5f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.indicator_line_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                BadgePagerTitleView titleView = new BadgePagerTitleView(context);

                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // The ratio 14dp/16dp is 0.875, so unselected titles shrink to about 14 of the 16
                // text size and scale back up when selected.
                simplePagerTitleView.setMinScale((float) ScreenUtil.dip2px(14) / (float) ScreenUtil.dip2px(16));
                simplePagerTitleView.setText("  " + tabTitles[position] + "  ");
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.indicator_normal_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.indicator_select_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });

                titleView.setInnerPagerTitleView(simplePagerTitleView);
                titleView.setAutoCancelBadge(false);
                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the gift tab, so only its selection is logged.
                if (position == 1) {
                    Analytics.onEvent("钱包-礼包");
                }
                // Hides the keyboard on every page change, so it does not stay open after leaving
                // the exchange form.
                AppUtils.toggleSoftInput(false, PayActivity.this, convertEdit);
                indicator.onPageSelected(position);
            }
        });
        // Marks the default tab in the indicator before any page event arrives. A different
        // starting page set later through setCurrentItem reaches the indicator through the
        // listener above.
        indicator.onPageSelected(defaultIndex);
    }


    /**
     * Inflates the three pages in tab order and attaches them to viewPager. The first page uses
     * the recyclerView field from PayBaseActivity. The second fills giftRecycler, whose adapter is
     * attached later in onPkgListLoaded.
     */
    private void initPages() {
        viewPager = findViewById(R.id.pay_content_viewpager);
        ArrayList<View> viewList = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(this);

        ViewGroup payLayout = (ViewGroup) inflater.inflate(R.layout.pay_layout, null, false);

        recyclerView = payLayout.findViewById(R.id.pay_recyclerview);
        // The payment page lays out three items per row.
        GridLayoutManager layoutMgr1 = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutMgr1);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildLayoutPosition(view);
                outRect.left = ScreenUtil.dip2px(6);
                outRect.right = ScreenUtil.dip2px(6);

                // With three columns, positions 0 to 2 form the first row (pos / 3 == 0) and get
                // 30dp of top space. Position 4, for example, is in row 1 and gets 10dp. Every
                // item also gets 6dp on each side.
                if (pos / 3 == 0) {
                    outRect.top = ScreenUtil.dip2px(30);
                } else {
                    outRect.top = ScreenUtil.dip2px(10);
                }
            }
        });
        viewList.add(payLayout);

        // The gift page reuses the same layout as the payment page, with its own background and a
        // two-column grid.
        ViewGroup giftLayout = (ViewGroup) inflater.inflate(R.layout.pay_layout, null, false);
        giftLayout.setBackgroundResource(R.color.color_f5f5f5);
        giftRecycler = giftLayout.findViewById(R.id.pay_recyclerview);
        GridLayoutManager layoutMgr2 = new GridLayoutManager(this, 2);
        giftRecycler.setLayoutManager(layoutMgr2);
        giftRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildLayoutPosition(view);
                // With two columns, positions 0 and 1 are the first row and get 30dp above them;
                // later rows get none.
                if (pos / 2 == 0) {
                    outRect.top = ScreenUtil.dip2px(30);
                } else {
                    outRect.top = 0;
                }
                // Even positions are the left column. The inner sides use 7.5dp each, so the gap
                // between columns is 15dp while the outer edges get 7dp, the same 15dp as the
                // bottom spacing.
                if (pos % 2 == 0) {
                    outRect.left = ScreenUtil.dip2px(7);
                    outRect.right = ScreenUtil.dip2px(7.5f);
                } else {
                    outRect.left = ScreenUtil.dip2px(7.5f);
                    outRect.right = ScreenUtil.dip2px(7);
                }
                outRect.bottom = ScreenUtil.dip2px(15);
            }
        });
        viewList.add(giftLayout);

        // The exchange page is itself a ScrollView, which getCurrentScrollableView returns
        // directly.
        convertView = (ScrollView) inflater.inflate(R.layout.pay_convert_layout, null, false);
        convertTips = convertView.findViewById(R.id.pay_convert_tips);
        reduceBalanceView = convertView.findViewById(R.id.tv_reduce_balance);
        convertEdit = convertView.findViewById(R.id.pay_convert_edittext);
        convertButton = convertView.findViewById(R.id.pay_convert_btn);
        // The convert button is handled in onClick under pay_convert_btn.
        convertButton.setOnClickListener(this);
        viewList.add(convertView);

        MagicIndicator indicator = findViewById(R.id.pay_title_layout);
        initIndicator(viewPager, indicator, 0);

        ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        // The "tab" extra picks the starting page and defaults to 0 when absent. Any non-zero
        // value reaches the indicator through the page listener.
        final int tab = getIntent().getIntExtra("tab", 0);
        viewPager.setCurrentItem(tab);

        // The preview reads zero until the user types an amount.
        reduceBalanceView.setText(AppUtils.getStringRes(R.string.exchange) + "0" + getResources().getString(R.string.app_coin));
        convertEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field, including the clear done after a successful exchange, resets
                // the preview to zero.
                if (TextUtils.isEmpty(s.toString())) {
                    reduceBalanceView.setText(AppUtils.getStringRes(R.string.exchange) + "0" + getResources().getString(R.string.app_coin));
                } else {
                    //根据rate和数量计算出需要的能量币数量
                    if (coinResponse != null && coinResponse.getData() != null) {
                        // With no wallet data yet, or a rate of zero or less, the previous preview
                        // text stays in place.
                        if (coinResponse.getData().getRate() > 0) {

                            long energyNum;
                            try {
                                // The entered amount times the rate, cast to long. For example,
                                // "10" at a rate of 2 shows 20. Text that fails to parse as a
                                // long, such as a number too large for it, is ignored and the
                                // previous preview stays.
                                energyNum = (long) (Long.parseLong(s.toString()) * coinResponse.getData().getRate());
                                reduceBalanceView.setText(AppUtils.getStringRes(R.string.exchange) + energyNum + getResources().getString(R.string.app_coin));
                            } catch (Exception ignored) {

                            }

                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only the exact string "1" counts as on; null or any other value is off.
     */
    private boolean isFlagOn(String v) {
        return "1".equals(v);
    }

    private void setupKefuView(TextView kefuView) {

        // The kefu entry shows only when the stored "charge_is_show" value is 1, labelled with the
        // stored "charge_title" (empty when unset). Its clicks go to the kefu case in onClick.
        int hasKefu = (int) UserLoginInfo.getInstance().getSpUtils().get("charge_is_show", 0);
        if (hasKefu == 1) {
            String hint = (String) UserLoginInfo.getInstance().getSpUtils().get("charge_title", "");
            kefuView.setVisibility(View.VISIBLE);
            kefuView.setText(hint);
            kefuView.setOnClickListener(this);
        } else {
            kefuView.setVisibility(View.GONE);
        }

    }

    // 弹窗
    private void showPayTipsDialog()
    {
        // Does nothing unless pay tips have loaded with the popup flag set to 1.
        if(payTips == null || payTips.getIsPopup() != 1)
            return;

        if (tipsDialog == null) {
            tipsDialog = new DefaultDialog(PayActivity.this);
            tipsDialog.setCanceledOnTouchOutside(true);
        }

        tipsDialog.addTextContent(payTips.getDesc());

        // Confirming closes the dialog first, then opens the pay URL.
        tipsDialog.setPositiveButtonRes(R.string.go_recharge, v -> {
            tipsDialog.dismiss();
            openPayUrl();
        });
        tipsDialog.setNegativeButtonRes(R.string.cancel, v -> tipsDialog.dismiss());
        tipsDialog.show();
    }

    private void setGoldLayoutVisible(boolean visible) {
        if (goldLayout != null) {
            goldLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Binds the title bar, header counts, gold-agent list and bottom links, then builds the pages.
     * loadGoldAgent runs last so its callback finds every view it touches already bound.
     */
    private void initViews() {

        ((TextView)findViewById(R.id.top_title)).setText(AppUtils.getStringRes(R.string.my_wallet));
        findViewById(R.id.top_back).setOnClickListener(this);
        TextView allDetailTxt = findViewById(R.id.top_right_text);
        allDetailTxt.setText(AppUtils.getStringRes(R.string.detail));
        allDetailTxt.setVisibility(View.VISIBLE);
        allDetailTxt.setOnClickListener(this);

        topNoticeImage = findViewById(R.id.iv_top_notice);


        energyNumView = findViewById(R.id.pay_my_energy_num);
        goldNumView = findViewById(R.id.pay_my_gold_num);
        loveNumView = findViewById(R.id.pay_my_love_num);
        goldLayout = findViewById(R.id.pay_my_gold_layout);

        // The list, its tip and its divider start out as laid out and are shown or hidden together
        // once the gold-agent response arrives.
        goldAgentRecycler = findViewById(R.id.recy_goldAgent);
        goldAgentTip = findViewById(R.id.tv_gold_agent_tip);
        goldAgentDivider = findViewById(R.id.view_lineRe);

        LinearLayoutManager goldAgentManager = new LinearLayoutManager(this);
        goldAgentRecycler.setLayoutManager(goldAgentManager);
        goldAgentAdapter = new RecyGoldAgentAdapter();
        goldAgentRecycler.setAdapter(goldAgentAdapter);

        goldAgentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's data. The chat button opens a one-to-one session using that
                // agent's uid and nickname.
                VipBanearBeanGoldAgentData data = goldAgentAdapter.getData().get(position);
                if (data == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.btn_chat:
                        Intent intent = SessionHelper.createP2PIntent(PayActivity.this, data.getUid(), null, data.getNickname());
                        startActivity(intent);
                        break;
                }
            }
        });

        kefuView = findViewById(R.id.kefu);
        setupKefuView(kefuView);

        headerPager = findViewById(R.id.pay_parent);
        // Lets the header pager ask this activity which view currently scrolls, through
        // getCurrentScrollableView.
        headerPager.setCurrentScrollableContainer(this);

        bottomPaymentView = findViewById(R.id.pay_bottom_payment);
        bottomHelpView = findViewById(R.id.pay_bottom_help);
        bottomPaymentView.setOnClickListener(this);
        bottomHelpView.setOnClickListener(this);
        officeNoticeImage = findViewById(R.id.iv_office_pay_notice);
        // Must run before any request callback, since those callbacks write into convertTips and
        // the exchange field set up here.
        initPages();

        loadGoldAgent();
    }

    /**
     * Rejects only an empty field; any other text goes to exchangeBean exactly as typed.
     */
    public boolean checkConvertInput() {
        if (TextUtils.isEmpty(convertEdit.getText().toString())) {
            AppUtils.showToast(R.string.exchange_input_ben);
            return false;
        }

        return true;
    }

    /**
     * Fetches balances, the exchange rate and the exchange wording. showLoading tells the callback
     * whether a progress dialog is open and must be dismissed on success or failure.
     */
    public void loadWallet(final boolean showLoading) {
        HashMap<String, Object> defaultParams = AppUtils.buildAuthParams();
        final String url = ApiDomains.getApiUrl("/user/wallet");
        RequestParams params=new RequestParams(AppUtils.textParams(defaultParams));
        TypedJsonResponseHandler callback=new TypedJsonResponseHandler(CoinResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                if (showLoading) {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Dismissed before the result code is checked, so a failed result still closes the
                // dialog.
                if (showLoading) {
                    dismissProgressDialog();
                }
                if (response.getResult() == 1) {


                    // Kept so the exchange watcher can read the rate later.
                    coinResponse = (CoinResponse) response;

                    if (coinResponse.getData() != null) {
                        setGoldLayoutVisible(isFlagOn(coinResponse.getData().getIsHideSilver()));
                        // The coin count goes to energyNumView, the bean count to loveNumView and
                        // the gold count to goldNumView.
                        int myEnergyNum = coinResponse.getData().getCoin();
                        energyNumView.setText(String.valueOf(myEnergyNum));
                        loveNumView.setText(String.valueOf(coinResponse.getData().getBean()));
                        goldNumView.setText(String.valueOf(coinResponse.getData().getGold()));
                        energyNumView.setVisibility(View.VISIBLE);
                        loveNumView.setVisibility(View.VISIBLE);
                        // Server-supplied wording shown on the exchange page.
                        convertTips.setText(coinResponse.getData().getWord());
                    }
                }
            }
        };
        HttpRestClient.post(url, params,callback);
    }


    /**
     * Asks the server whether a pay-site popup should be offered. PayTipsCallback stores the
     * answer into this activity.
     */
    public void loadPayTips() {
        HashMap<String, Object> defaultParams = AppUtils.buildAuthParams();
        final String url = ApiDomains.getApiUrl("/dialog/isOpenWebSite");
        RequestParams params=new RequestParams(AppUtils.textParams(defaultParams));
        // A separate callback class that keeps a reference to this activity and writes payTips and
        // the notice image.
        TypedJsonResponseHandler callback= new PayTipsCallback(this, PayTipsResponse.class);
        HttpRestClient.post(url, params,callback);
    }

    /**
     * Loads the VIP banner and the gold-agent list shown above the pages.
     */
    public void loadGoldAgent() {
        HashMap<String, Object> defaultParams = AppUtils.buildAuthParams();
        final String url = ApiDomains.getApiUrl("/dialog/goldAgent");
        RequestParams params=new RequestParams(AppUtils.textParams(defaultParams));
        TypedJsonResponseHandler callback= new TypedJsonResponseHandler(VipBanearBean.class) {
            @Override
            public void onFailure(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                VipBanearBean myResponse = (VipBanearBean) response;
                if (response.getResult() == 1 && myResponse.getData() != null) {

                    // The banner is shown only when the response carries a non-empty image URL;
                    // otherwise it is hidden.
                    if (!TextUtils.isEmpty(myResponse.getData().getVipBanner())) {
                        topNoticeImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageWithPlaceholder(topNoticeImage, myResponse.getData().getVipBanner(), 0);
                    } else {
                        topNoticeImage.setVisibility(View.GONE);
                    }
                    // A tap opens VipActivity with position 1.
                    topNoticeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PayActivity.this, VipActivity.class);
                            intent.putExtra("position", 1);
                            startActivity(intent);
                        }
                    });


                    // Any agents in the response fill the list and show it with its divider and
                    // tip; a null or empty list hides all three.
                    if(myResponse.getData().getGoldAgent() != null && myResponse.getData().getGoldAgent().size() > 0){
                        goldAgentDivider.setVisibility(View.VISIBLE);
                        goldAgentRecycler.setVisibility(View.VISIBLE);
                        goldAgentTip.setVisibility(View.VISIBLE);
                        goldAgentAdapter.setNewData(myResponse.getData().getGoldAgent());
                    } else {
                        goldAgentDivider.setVisibility(View.GONE);
                        goldAgentRecycler.setVisibility(View.GONE);
                        goldAgentTip.setVisibility(View.GONE);
                    }

                }

            }
        };

        HttpRestClient.post(url, params,callback);
    }


    /**
     * Posts the typed amount as "bean". On success, the returned coin and bean totals replace the
     * header values.
     */
    protected void exchangeBean(String bean) {
        HashMap<String, Object> defaultParams = AppUtils.buildAuthParams();
        defaultParams.put("bean", bean);
        final String url = ApiDomains.getApiUrl("/wallet/exchange");

        RequestParams params=new RequestParams(AppUtils.textParams(defaultParams));
        TypedJsonResponseHandler callback= new TypedJsonResponseHandler(UserWalletResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    UserWalletResponse walletResponse = (UserWalletResponse) response;
                    if (walletResponse.getData() != null) {
                        // Only the coin and bean counts are refreshed here; the gold count keeps
                        // its last value.
                        energyNumView.setText(String.valueOf(walletResponse.getData().get_mycoin() + ""));
                        loveNumView.setText(String.valueOf(walletResponse.getData().get_mybean() + ""));
                        // Clearing the field fires the watcher, which resets the preview to zero.
                        convertEdit.setText("");
                    }

                }

                // The server message is shown for every result code, success or not.
                AppUtils.showMessage(response.getMsg());
            }

        };
        HttpRestClient.post(url, params,callback);

    }

    /**
     * Called by HeaderViewPager to find the view that scrolls under the header. Indices follow the
     * tabTitles order, and any index other than 0 or 1 maps to the exchange ScrollView.
     */
    @Override
    public View getCurrentScrollableView() {

        if (viewPager.getCurrentItem() == 0) {
            return recyclerView;
        }else if (viewPager.getCurrentItem() == 1) {
            return giftRecycler;
        }
        return convertView;
    }

    /**
     * Runs when the pay flow closes. It refreshes balances with the progress dialog dismissed on
     * reply, reloads prices when hasTips is set, then offers the tips popup if the server asked
     * for one.
     */
    @Override
    protected void onPayDismissed() {
        loadWallet(true);
        if (hasTips) {
            loadPriceList();
        }
        showPayTipsDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The target URL comes from the stored "Jump_url" value, opened through the "webview"
            // jump key; it is empty when unset.
            case R.id.kefu:
                String url = (String) UserLoginInfo.getInstance().getSpUtils().get("Jump_url", "");
                PageJumper.jumpByKey(new WeakReference<>(this), "webview", url);
                break;
            case R.id.pay_bottom_payment:
                PageJumper.openWebView(PayActivity.this,
                        AppUtils.getStringRes(R.string.payment),
                        ApiDomains.getApiUrl("/event/jump/article_pay"));
                break;
            case R.id.pay_bottom_help:
                PageJumper.openWebView(PayActivity.this,
                        AppUtils.getStringRes(R.string.pay_question),
                        ApiDomains.getApiUrl("/event/jump/pay_related"));
                break;
            case R.id.top_right_text:
                Intent intent = new Intent(PayActivity.this, AllDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.top_back:
                // Returns RESULT_OK with an empty intent to the calling screen.
                setResult(RESULT_OK, new Intent());
                finish();
                break;

            case R.id.pay_convert_btn:
                // Sent only when the field is non-empty.
                if (checkConvertInput()) {
                    exchangeBean(convertEdit.getText().toString());
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initViews();
        // Passes false because no progress dialog is open at startup.
        loadWallet(false);

        final int tab = getIntent().getIntExtra("tab", 0);
        viewPager.setCurrentItem(tab);
        // Its reply is handled by PayTipsCallback, which may enable the notice image and the tips
        // popup.
        loadPayTips();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only on first start.
        startBillingConnection();
    }

    /**
     * Builds a new GiftPkgAdapter from pkgList each time this runs and attaches it to the gift
     * page, replacing any earlier adapter.
     */
    @Override
    protected void onPkgListLoaded() {
        payAdapter = new GiftPkgAdapter(this, pkgList, this);
        giftRecycler.setAdapter(payAdapter);
    }


}
