/*
 * Runs a VIP subscription screen that loads tiers from the server, prices them through Google
 * Play, and either exchanges or buys the chosen tier. onCreate reads the preselected card index,
 * then PayManager's init success calls loadPriceList. That fills the card and benefit adapters and
 * calls queryGoogleProducts, whose callback copies Play prices into the price items and calls
 * bindPriceItem to fill the price area. The submit button goes either to the exchange confirm
 * dialog or to queryPayStatus, then createPayOrder and PayManager's billing flow. Each success
 * path calls refreshAfterDelay to reload the list, and vipResponse, selectedPrice and isPaying are
 * the state these callbacks share.
 */
package com.qy.viso.vip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.android.billingclient.api.Purchase;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.DoubleUtils;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.db.PayValue;
import com.qy.viso.common.bean.http.VipResponse;
import com.qy.viso.common.bean.http.pay.PayCreateResponse;
import com.qy.viso.common.bean.pay.GoogleBillingProduct;
import com.qy.viso.common.bean.pay.PayData;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.h5.activity.H5WebViewActivity;
import com.qy.viso.pay.view.PaySuccessDialog;
import com.qy.viso.vip.adapter.VipAdapter;
import com.qy.viso.vip.adapter.VipListAdapter;

import app.dialog.GooglePayDialog;
import app.ui.common.PayCountdownDialog;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.PayValueCache;
import app.util.TenjinReporter;

import billing.purchase.BillingUtils;
import billing.purchase.PayManager;
import billing.purchase.PurchaseManager;

import analytics.Analytics;

import pay.store.PayDao;

import prefs.SessionPrefs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;

import app.AppContext;

import background.BackgroundCallback;
import task.AsyncTasks;

/**
 * Serves as its own click listener for the back bar, the submit button and two link texts, all
 * registered in initViews and handled in onClick.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {

    private VipAdapter cardAdapter;
    private VipListAdapter permissionAdapter;
    private LinearLayoutManager permissionLayoutManager;
    private ConstraintLayout userCard;
    private ImageView userIconView;
    private TextView usernameView;
    private RelativeLayout topBackLayout;
    private TextView topTitle;
    private SimpleDraweeView avatarView;
    private TextView priceTitleView;
    private TextView btnMsgView;
    private ConstraintLayout submitLayout;
    private RecyclerView cardList;
    private RecyclerView permissionList;
    /**
     * Last parsed price-list response, null until the first load. It is assigned before its result
     * code is checked, so it can hold a response whose result is not 1.
     */
    private VipResponse vipResponse;
    /**
     * Price item the submit button acts on. bindPriceItem sets it, and the product loop in
     * queryGoogleProducts sets it too. createPayOrder, exchangeVip, trackPurchaseEvents and
     * showPayingDialog read it.
     */
    private VipResponse.PriceList selectedPrice;
    private TextView serviceLinkView, subLinkView, vipDescView, messageTwoView, tipView;
    private PayCountdownDialog payDialog;
    /**
     * Mirrors PayManager's onPayFinished flag and is cleared when the countdown dialog ends. While
     * it is true, queryPayStatus shows the countdown instead of creating an order.
     */
    private boolean isPaying;
    /**
     * Success and confirm texts for the exchange flow, copied from the server's success_msg and
     * submit_confirm_msg fields.
     */
    private String toastMessage;
    private String dialogMessage;
    /**
     * Chooses the exchange flow over Google Play billing when the submit button is tapped.
     */
    private boolean canExchange;
    private String vipType;
    private ImageView vipIconView;
    private TextView vipDaysView;
    private TextView priceView;
    /**
     * Runs the delayed reloads. onDestroy clears and nulls it, and refreshAfterDelay creates a new
     * one if it is null.
     */
    private Handler handler = new Handler();
    /**
     * Card index from the "position" intent extra, where -1 means none. When set, each bind
     * scrolls to and binds that card instead of card 0.
     */
    private int selectedPosition = -1;
    /**
     * Price items that matched a Play product, rebuilt from empty on every product query.
     */
    private List<VipResponse.PriceList> productList;//获取的商品列表
    /**
     * Pay-error dialog, not a progress dialog. It stays non-null while shown, and its dismiss
     * listener clears it, so showPayErrorDialog keeps at most one open.
     */
    GooglePayDialog progressDialog = null;

    /**
     * Called by refreshAfterDelay so a pending error dialog closes before the list reloads.
     */
    private void dismissPayErrorDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing without a selected price. Otherwise it logs the purchase to the Facebook
     * logger, sends two Firebase events with the same bundle, and adds a first-buy event only
     * while PurchaseManager still reports eligibility.
     */
    private void trackPurchaseEvents() {
        if (null != selectedPrice) {
            double value = selectedPrice.getPriceAmount();
            BigDecimal revenue = new BigDecimal(value);
            // Currency.getInstance throws on a null or non-ISO 4217 code, so this relies on the
            // currency code copied from the Play product.
            Currency currency = Currency.getInstance(selectedPrice.getPriceCurrencyCode());
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logPurchase(revenue, currency);

            Bundle payParams = new Bundle();
            // The bundle carries both scales: Play micros, where 4.99 is 4990000, and the plain
            // decimal amount.
            payParams.putDouble("amountmicros", selectedPrice.getPriceAmountMicros());// 微单位
            payParams.putDouble("value", value);// float单位
            payParams.putString("currencycode", selectedPrice.getPriceCurrencyCode());
            payParams.putString("currency", selectedPrice.getPriceCurrencyCode());// 支付货币类型
            payParams.putString("productid", selectedPrice.getProduct_id());// 支付货物ID
            payParams.putString("userid", "" + UserLoginInfo.getInstance().getUid()); // 用户ID
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getContext());
            mFirebaseAnalytics.logEvent("analy_pay_payment_info", payParams);
            mFirebaseAnalytics.logEvent("analy_pay_buy_sucess", payParams);
            PurchaseManager purchaseManager = PurchaseManager.getInstance();
            // markPurchased right after logging means the first-buy event is sent only once, as
            // far as PurchaseManager's eligibility tracks it.
            if (purchaseManager.isEligibleForFirstPurchase()) {
                Log.d("VIPActivity", "xdf log first purchase to GA");
                mFirebaseAnalytics.logEvent("analy_pay_first_buy", payParams);
                purchaseManager.markPurchased();
            }
        }

    }

    /**
     * Reads the latest stored pay record off the main thread, then decides on the main thread
     * whether a new order may start.
     */
    private void queryPayStatus() {
        AsyncTasks.execute(new BackgroundCallback<PayDao, PayValue>(PayValueCache.getStore()) {
            @Override
            public PayValue doInBackground(PayDao param) {
                // The DAO handed in is the one taken from PayValueCache.getStore() when the task
                // was built, stored again before the read.
                PayValueCache.setStore(param);
                return PayValueCache.getLatestPayValue();
            }

            @Override
            public void onResult(PayValue payValue) {
                // An order is created only when PayManager reports no purchase in progress and no
                // stored PayValue exists. Either one instead opens the cancelable countdown dialog
                // with a restarted countdown.
                if (!VipActivity.this.isPaying && payValue == null) {
                    createPayOrder();
                } else {
                    //正有支付操作正在进行
                    showPayDialog(true, true);
                }
            }
        });
    }

    /**
     * Shows loading and posts the auth params. On result 1 it fills both adapters and starts the
     * Play product query. The isAfterPay argument is not read in this body.
     */
    private void loadPriceList(boolean isAfterPay) {
        loading();
        Map<String, String> params = AppUtils.buildAuthParams();

        HttpRestClient.post(ApiDomains.getApiUrl("/pay/vip_sub_price_list_v3"), new RequestParams(params), new TypedJsonResponseHandler(VipResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgressDialog();
                vipResponse = (VipResponse) response;

                // The exchange flag and messages are refreshed only on a successful result, so a
                // failed reload keeps the previous values.
                if (vipResponse != null && vipResponse.getResult() == 1) {
                    // The config's landing ("noVip") makes the button exchange coins; the list
                    // carries the exchange's confirm and success texts.
                    canExchange = "noVip".equals(SessionPrefs.getVipType());
                    dialogMessage = vipResponse.getData().getSubmit_confirm_msg();
                    toastMessage = vipResponse.getData().getSuccess_msg();
                    // Cards come from getPrice_list and benefit rows from getPriceList. The code
                    // throughout assumes both lists line up index for index.
                    cardAdapter.setNewData(vipResponse.getData().getPrice_list());
                    permissionAdapter.setNewData(vipResponse.getData().getPriceList().get(0).getDetail_list());
                    queryGoogleProducts(vipResponse);
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
                // Runs after either branch. For example, a "position" extra of 2 scrolls to the
                // third card and shows that card's title, button and benefits. Without an extra,
                // card 0 is bound.
                if (selectedPosition > -1) {
                    cardList.scrollToPosition(selectedPosition);
                    bindPriceItem(vipResponse, selectedPosition);
                    permissionAdapter.setNewData(vipResponse.getData().getPriceList().get(selectedPosition).getDetail_list());
                } else {
                    bindPriceItem(vipResponse, 0);
                }
            }
        });
    }

    /**
     * Posts the selected tier's type. On result 1 it schedules a reload, logs the consume event
     * and toasts the server's success text. Any other result closes the loading dialog with no
     * message.
     */
    private void exchangeVip() {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("type", selectedPrice.getType());

        HttpRestClient.post(ApiDomains.getApiUrl("/user/exchargeVip"), new RequestParams(params), new TypedJsonResponseHandler(VipResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgressDialog();

                if (response.getResult() == 1) {
                    refreshAfterDelay(true);
                    Analytics.logEvent("analy_pay_consume");
                    Toast.makeText(VipActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Cards scroll horizontally, and PagerSnapHelper settles one card at a time. The benefit list
     * below is a plain vertical list.
     */
    private void initRecyclerViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardList.setLayoutManager(linearLayoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(cardList);
        cardAdapter = new VipAdapter();
        cardList.setAdapter(cardAdapter);
        // The delayed performClick in bindPriceItem lands on this listener, whose body is empty.
        cardAdapter.setOnItemClickListener((adapter, view, i) -> {

        });
        cardList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Rebinds only once scrolling stops, after the snap has settled.
                // findLastCompletelyVisibleItemPosition returns -1 when no card is fully visible,
                // and then nothing changes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int mLastVisibleItemPosition = 0;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                        if (mLastVisibleItemPosition != -1) {
                            // vipResponse must already be loaded here, because the card list is
                            // empty until loadPriceList fills it.
                            permissionAdapter.setNewData(vipResponse.getData().getPriceList().get(mLastVisibleItemPosition).getDetail_list());

                            bindPriceItem(vipResponse, mLastVisibleItemPosition);
                        }
                    }
                }
            }
        });
        // setOnScrollListener fills RecyclerView's single deprecated listener slot, which is
        // separate from the list addOnScrollListener uses, so the idle listener above stays
        // registered.
        cardList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        permissionLayoutManager = new LinearLayoutManager(this);
        permissionLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        permissionList.setLayoutManager(permissionLayoutManager);
        permissionAdapter = new VipListAdapter();
        permissionList.setAdapter(permissionAdapter);
    }

    /**
     * Needs a selected price with a Play product attached by queryGoogleProducts, and shows the
     * error dialog otherwise. The server order must return a non-empty charge number before
     * billing starts. Any other result only closes the loading dialog.
     */
    private void createPayOrder() {
        if (null == selectedPrice || null == selectedPrice.getBillingProduct()) {
            showPayErrorDialog();
            return;
        }
        Analytics.logPayEvent("analy_pay_create", selectedPrice.getProduct_id(), selectedPrice.getPriceAmountMicros());
        loading();
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("product_id", selectedPrice.getProduct_id());
        params.put("channel", "google_iap");
        params.put("currency", selectedPrice.getPriceCurrencyCode());
        // Amount is sent in micros as text, for example "4990000" for 4.99, with the currency code
        // copied from Play.
        params.put("amount", "" + selectedPrice.getPriceAmountMicros());
        params.put("is_sandbox", "0");
        HttpRestClient.post(ApiDomains.getApiUrl("/pay/create"), new RequestParams(params), new TypedJsonResponseHandler(PayCreateResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgressDialog();
                PayCreateResponse createResponse = (PayCreateResponse) response;
                if (createResponse.getResult() == 1 && createResponse.getData() != null && !TextUtils.isEmpty(createResponse.getData().getCharge_no())) {
                    // The product id and charge number go to PayManager before the billing UI
                    // opens, and the same charge number is passed to launchBillingFlow.
                    PayManager.getInstance().addPayValue(selectedPrice.getProduct_id(), createResponse.getData().getCharge_no());
                    PayManager.getInstance().launchBillingFlow(VipActivity.this, selectedPrice.getBillingProduct(), createResponse.getData().getCharge_no(), new PayManager.PayCallback() {
                        @Override
                        public void onPayVerified(PayData data, Purchase purchase) {
                            if (data != null) {
                                dismissPayDialog();
                                refreshAfterDelay(true);
                                Analytics.logEvent("analy_pay_consume");
                                Toast.makeText(VipActivity.this, getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onPurchaseFinished(Purchase purchase) {
                            trackPurchaseEvents();
                            refreshAfterDelay(true);
                            if (selectedPrice != null) {
                                TenjinReporter.reportTransaction(VipActivity.this, purchase, selectedPrice.getPriceAmount(), selectedPrice.getPriceCurrencyCode());
                            } else {
                                TenjinReporter.reportTransaction(VipActivity.this, purchase, 0.0D, "USD");
                            }
                            showPayingDialog();
                        }

                        @Override
                        public void onPayCancelled() {
                        }
                    });

                }
            }
        });

    }

    /**
     * Closes the error dialog first, then reloads the price list 2500 ms later on the handler. The
     * handler is created again if onDestroy had cleared it.
     */
    private void refreshAfterDelay(boolean isPaySuccess) {
        dismissPayErrorDialog();
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPriceList(isPaySuccess);
            }
        }, 2500);

    }

    /**
     * Collects the non-empty product ids and asks PayManager for their Play details. The callback
     * then copies Play price data into the matching price items and rebinds the price area.
     */
    private void queryGoogleProducts(VipResponse vipResponse) {
        final List<VipResponse.PriceList> priceList = vipResponse.getData().getPrice_list();
        // An empty or missing list returns before any query, so the cards keep server prices and
        // none gets a billing product.
        if (priceList == null || priceList.size() == 0) {
            return;
        }
        List<String> productIds = new ArrayList<>();
        for (VipResponse.PriceList priceInfo : priceList) {
            // Items without a product id are never queried, so they never get a billing product,
            // and buying them opens the error dialog.
            if (!TextUtils.isEmpty(priceInfo.getProduct_id())) {
                productIds.add(priceInfo.getProduct_id());
            }
        }

        PayManager.getInstance().queryProducts(productIds, new PayManager.ProductQueryCallback() {
            @Override
            public void onProductsLoaded(List<GoogleBillingProduct> products) {
                dismissProgressDialog();
                productList = new ArrayList<>();
                Map<String, GoogleBillingProduct> productMap = BillingUtils.toProductMap(products);

                for (VipResponse.PriceList priceInfo : priceList) {
                    GoogleBillingProduct billingProduct = productMap.get(priceInfo.getProduct_id());
                    if (billingProduct == null) {
                        continue;
                    }

                    // After this loop selectedPrice is the last matched item, until bindPriceItem
                    // below replaces it with the item at the bound position.
                    selectedPrice = priceInfo;
                    // Unmatched items keep their server price text and a null billing product.
                    priceInfo.setPrice(billingProduct.getFormattedPrice());
                    priceInfo.setPriceAmountMicros(billingProduct.getPriceAmountMicros());
                    priceInfo.setPriceCurrencyCode(billingProduct.getPriceCurrencyCode());
                    priceInfo.setBillingProduct(billingProduct);
                    productList.add(priceInfo);

                }
                // Setting the same list again redraws the cards with the Play prices written into
                // them.
                if (cardAdapter != null) {
                    cardAdapter.setNewData(priceList);
                }

                vipType = vipResponse.getData().getVip_type();
                if (selectedPosition > -1) {
                    cardList.scrollToPosition(selectedPosition);
                    bindPriceItem(vipResponse, selectedPosition);
                } else {
                    bindPriceItem(vipResponse, 0);
                }
            }

            @Override
            public void onQueryFailed(int responseCode, String debugMessage) {
                dismissProgressDialog();
                Log.e("PayManager", "getDataError  error  " + debugMessage);
                showPayErrorDialog();
            }
        });
    }

    /**
     * Sets selectedPrice and the title and button texts for the position, then switches layout on
     * vip_type. An empty type leaves the layout as it was, and Integer.parseInt throws on a
     * non-numeric type.
     */
    private void bindPriceItem(VipResponse vipResponse, int position) {
        selectedPrice = vipResponse.getData().getPriceList().get(position);
        priceTitleView.setText(vipResponse.getData().getPrice_list().get(position).getTitle());
        btnMsgView.setText(vipResponse.getData().getPrice_list().get(position).getBtnMsg());
        vipDescView.setText(vipResponse.getData().getVip_desc());
        // Button colours exist only for cards 0 to 2. A later position keeps whatever colours the
        // previous bind set.
        if (position == 0) {
            btnMsgView.setBackground(getResources().getDrawable(R.color.color_FF2E2A3F));
            btnMsgView.setTextColor(getResources().getColor(R.color.color_55431F));
        } else if (1 == position) {
            btnMsgView.setBackground(getResources().getDrawable(R.color.color_ECD097));
            btnMsgView.setTextColor(getResources().getColor(R.color.color_2E2112));
        } else if (2 == position) {
            btnMsgView.setBackground(getResources().getDrawable(R.color.color_4E4E4E));
            btnMsgView.setTextColor(getResources().getColor(R.color.color_FFD87C));
        }

        if (!TextUtils.isEmpty(vipResponse.getData().getVip_type())) {
            // Type 0 shows the card list, the purchase texts and the links, and hides the member
            // card.
            if (Integer.parseInt(vipResponse.getData().getVip_type()) == 0) {
                cardList.setVisibility(View.VISIBLE);
                userCard.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                vipDescView.setVisibility(View.VISIBLE);
                subLinkView.setVisibility(View.VISIBLE);
                serviceLinkView.setVisibility(View.VISIBLE);
                messageTwoView.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.VISIBLE);

                // The 200 ms delay gives the scrolled card time to be laid out. If its view holder
                // is still missing, no click happens.
                if (selectedPosition >= 0 && selectedPosition < 3) {
                    new Handler(getMainLooper()).postDelayed(() -> {
                        RecyclerView.ViewHolder selectedViewHolder =
                                cardList.findViewHolderForAdapterPosition(selectedPosition);
                        if (selectedViewHolder != null) {
                            selectedViewHolder.itemView.performClick();
                        }
                    }, 200); // 延迟200ms后点击预选的卡片
                }
            } else {
                // Member branches pick the card background and benefit list for tier vip_type. For
                // example, "2" uses ic_vip_card_bg2 and the second benefit list.
                if (1 == Integer.parseInt(vipResponse.getData().getVip_type())) {
                    userCard.setBackground(getResources().getDrawable(R.drawable.ic_vip_card_bg1));
                    priceView.setText(TextUtils.isEmpty(vipResponse.getData().getPrice_list().get(Integer.parseInt(vipResponse.getData().getVip_type()) - 1).getPrice()) ? "" : vipResponse.getData().getPrice_list().get(0).getPrice() + "/" + getString(R.string.vip_member_center));
                    permissionAdapter.setNewData(this.vipResponse.getData().getPriceList().get(0).getDetail_list());
                } else if (2 == Integer.parseInt(vipResponse.getData().getVip_type())) {
                    userCard.setBackground(getResources().getDrawable(R.drawable.ic_vip_card_bg2));
                    priceView.setText(TextUtils.isEmpty(vipResponse.getData().getPrice_list().get(Integer.parseInt(vipResponse.getData().getVip_type()) - 1).getPrice()) ? "" : vipResponse.getData().getPrice_list().get(1).getPrice() + "/" + getString(R.string.vip_member_month));
                    permissionAdapter.setNewData(this.vipResponse.getData().getPriceList().get(1).getDetail_list());
                } else if (3 == Integer.parseInt(vipResponse.getData().getVip_type())) {
                    userCard.setBackground(getResources().getDrawable(R.drawable.ic_vip_card_bg3));
                    priceView.setText(TextUtils.isEmpty(vipResponse.getData().getPrice_list().get(Integer.parseInt(vipResponse.getData().getVip_type()) - 1).getPrice()) ? "" : vipResponse.getData().getPrice_list().get(2).getPrice() + "/" + getString(R.string.vip_member_month));
                    permissionAdapter.setNewData(this.vipResponse.getData().getPriceList().get(2).getDetail_list());
                } else {
                    userCard.setBackground(getResources().getDrawable(R.drawable.ic_vip_card_bg1));
                    priceView.setText(TextUtils.isEmpty(vipResponse.getData().getPrice_list().get(Integer.parseInt(vipResponse.getData().getVip_type()) - 1).getPrice()) ? "" : vipResponse.getData().getPrice_list().get(0).getPrice() + "/" + getString(R.string.vip_member_month));
                }
                ImageLoader.loadCircleImage(userIconView, UserLoginInfo.getInstance().getTalnevia());
                ImageLoader.loadCircleImage(vipIconView, vipResponse.getData().getPrice_list().get(Integer.parseInt(vipResponse.getData().getVip_type()) - 1).getVip_icon());
                vipDaysView.setText(vipResponse.getData().getVip_days());
                usernameView.setText(UserLoginInfo.getInstance().getNickname());
                // For every positive type this overwrites the branch's price text and sets the
                // title from item vip_type-1. For example, "3" shows the third item's price
                // followed by "/" and the month string.
                if (!TextUtils.isEmpty(vipResponse.getData().getVip_type()) && Integer.parseInt(vipResponse.getData().getVip_type()) > 0) {
                    priceView.setText(TextUtils.isEmpty(vipResponse.getData().getPrice_list().get(Integer.parseInt(vipResponse.getData().getVip_type()) - 1).getPrice()) ? "" : vipResponse.getData().getPrice_list().get(Integer.parseInt(vipResponse.getData().getVip_type()) - 1).getPrice() + "/" + getString(R.string.vip_member_month));
                    priceTitleView.setText(vipResponse.getData().getPrice_list().get(Integer.parseInt(vipResponse.getData().getVip_type()) - 1).getTitle());
                }
                // Member mode hides the purchase texts and links and turns the button grey.
                // onClick then refuses to buy because vip_type is not 0.
                vipDescView.setVisibility(View.INVISIBLE);
                subLinkView.setVisibility(View.INVISIBLE);
                serviceLinkView.setVisibility(View.INVISIBLE);
                messageTwoView.setVisibility(View.INVISIBLE);
                tipView.setVisibility(View.INVISIBLE);
                cardList.setVisibility(View.GONE);
                userCard.setVisibility(View.VISIBLE);
                submitLayout.setVisibility(View.VISIBLE);
                btnMsgView.setBackground(getResources().getDrawable(R.color.color_grey_555555));
                btnMsgView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Creates and shows a dialog only when none is held. The dismiss listener clears the field so
     * a later error can show a new one.
     */
    private void showPayErrorDialog() {
        if (progressDialog == null) {
            progressDialog = new GooglePayDialog(this);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    progressDialog = null;
                }
            });

            if (!isFinishing() && !isDestroyed()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Shows the server's confirm text. OK runs exchangeVip and closes the dialog, while cancel or
     * a touch outside only closes it.
     */
    private void showExchangeConfirm() {
        DefaultDialog deleteDialog = new DefaultDialog(this);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.addTextContent(dialogMessage);
        deleteDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3), (v) -> {
            exchangeVip();
            deleteDialog.dismiss();
        });
        deleteDialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), (v) -> {
            deleteDialog.dismiss();
        });
        if (!this.isFinishing() && !this.isDestroyed()) {
            deleteDialog.show();
        }
    }

    /**
     * The first price load waits for PayManager's init success. If init fails, nothing loads. Pay
     * success closes the countdown and reloads, and failures show the error dialog.
     */
    private void initPayManager() {
        PayManager.getInstance().init(this, new PayManager.PayStateListener() {
            @Override
            public void onInitFailed() {
            }

            @Override
            public void onSuccess() {
                loadPriceList(false);
            }

            @Override
            public void onPaySuccess(PayData payData) {
                dismissPayDialog();
                refreshAfterDelay(false);
            }

            @Override
            public void onPayFinished(boolean isPaying) {
                // Keeps isPaying in step with PayManager so queryPayStatus can block a second
                // order.
                VipActivity.this.isPaying = isPaying;
            }
        }, new PayManager.PayFailedListener() {
            @Override
            public void onFailed(int error) {
                showPayErrorDialog();
                Log.e("PayManager", "PayManager  error  " + error);
            }
        }, 1);
    }

    /**
     * Shows the success dialog with the price in micros as text, for example "4990000". It does
     * nothing without a selected price.
     */
    private void showPayingDialog() {
        if (selectedPrice != null) {
            PaySuccessDialog dialog = new PaySuccessDialog(this, String.valueOf(selectedPrice.getPriceAmountMicros()));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog.dismiss();
                }
            });

            if (!isFinishing() && !isDestroyed()) {
                dialog.show();
            }
        }
    }

    /**
     * An exception from dismiss is printed, and the field is still cleared so the next
     * showPayDialog starts fresh.
     */
    public void dismissPayDialog() {
        if (payDialog != null) {
            try {
                if (payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            payDialog = null;
        }
    }

    /**
     * Must run before initRecyclerViews, which needs cardList and permissionList. Only
     * vip_message1 and vip_message3 get click handling. vip_message2 is bound for visibility only.
     */
    public void initViews() {
        topBackLayout = (RelativeLayout) findViewById(R.id.top_back);
        topTitle = (TextView) findViewById(R.id.top_title);
        avatarView = (SimpleDraweeView) findViewById(R.id.ivPhoto);
        priceTitleView = (TextView) findViewById(R.id.vip_detile_desc);
        btnMsgView = (TextView) findViewById(R.id.tv_btnMsg);
        userCard = (ConstraintLayout) findViewById(R.id.activity_vip_user);
        userIconView = (ImageView) findViewById(R.id.activity_vip_icon);
        vipIconView = (ImageView) findViewById(R.id.vip_icon);
        vipDaysView = (TextView) findViewById(R.id.activity_vip_days);
        usernameView = (TextView) findViewById(R.id.activity_vip_username);
        submitLayout = (ConstraintLayout) findViewById(R.id.vip_submit_layout);
        topTitle.setText(AppUtils.getStringRes(R.string.vip_member_center));
        cardList = (RecyclerView) findViewById(R.id.vip_card_list);
        permissionList = (RecyclerView) findViewById(R.id.vip_primission_list);
        vipDescView = (TextView) findViewById(R.id.vip_desc);
        tipView = (TextView) findViewById(R.id.tip1);
        messageTwoView = (TextView) findViewById(R.id.vip_message3);
        serviceLinkView = (TextView) findViewById(R.id.vip_message1);
        subLinkView = (TextView) findViewById(R.id.vip_message2);
        messageTwoView.setOnClickListener(this);
        serviceLinkView.setOnClickListener(this);
        priceView = (TextView) findViewById(R.id.activity_vip_price);
        topBackLayout.setOnClickListener(this);
        btnMsgView.setOnClickListener(this);
    }

    /**
     * Builds a new countdown dialog each call and replaces the held one. When the countdown ends,
     * isPaying is cleared so the next tap can create an order.
     */
    public void showPayDialog(boolean cancelable, boolean isReload) {
        payDialog = new PayCountdownDialog(this);
        payDialog.setCancelable(cancelable);
        payDialog.setCanceledOnTouchOutside(cancelable);
        payDialog.setEndListener(new PayCountdownDialog.OnCountdownEndListener() {
            @Override
            public void onCountdownEnd() {
                isPaying = false;
            }
        });

        try {
            if (!isFinishing() && !isDestroyed()) {
                payDialog.show();
            }

            // A restart is requested even when the show above was skipped for a finishing
            // activity.
            if (isReload) {
                payDialog.restartCountdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.top_back:
                // Returns RESULT_OK with an empty intent to the caller.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            case R.id.tv_btnMsg:
                // 仅非会员（vip_type 为 0）或数据未加载时可购买
                if ((null != vipResponse
                        && (TextUtils.isEmpty(vipResponse.getData().getVip_type())
                        || Integer.parseInt(vipResponse.getData().getVip_type()) != 0))
                        || DoubleUtils.isFastDouble2sClick()) {
                    return;
                }
                // The exchange flow goes through a confirm dialog. The billing flow first checks
                // for a purchase already in progress.
                if (canExchange) {
                    showExchangeConfirm();
                } else {
                    queryPayStatus();
                }
                break;
            // Opens the sub_url page in the web activity, so vipResponse must already be loaded.
            case R.id.vip_message1:
                if (DoubleUtils.isFastDouble2sClick()) {
                    return;
                }
                intent = new Intent(this, H5WebViewActivity.class);
                intent.putExtra("hall_master_data", vipResponse.getData().getSub_url());
                intent.putExtra("title", getResources().getString(R.string.vip_message_tips2));
                startActivity(intent);
                break;
            // Opens the service_url page in the web activity, with the same need for a loaded
            // vipResponse.
            case R.id.vip_message3:
                if (DoubleUtils.isFastDouble2sClick()) {
                    return;
                }
                intent = new Intent(this, H5WebViewActivity.class);
                intent.putExtra("hall_master_data", vipResponse.getData().getService_url());
                intent.putExtra("title", getResources().getString(R.string.vip_message_tips3));
                startActivity(intent);
                break;
        }
    }

    /**
     * The preselected index is read first so every later bind sees it. PayManager's init success
     * reaches loadPriceList, which uses the views and adapters, so initViews and initRecyclerViews
     * must have run by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_layout);

        Intent intent = getIntent();
        selectedPosition = intent.getIntExtra("position", -1);

        initPayManager();
        initViews();
        initRecyclerViews();
        loading();
    }

    /**
     * Removes any pending delayed reload so it cannot run after destruction, then ends the billing
     * connection opened in initPayManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        PayManager.getInstance().endConnection();
    }
}
