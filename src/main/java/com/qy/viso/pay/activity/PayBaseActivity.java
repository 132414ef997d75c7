/*
 * Drives in-app purchases for a pay screen whose layout a subclass supplies.
 * startBillingConnection connects the BillingClient, then loads the server price list and prices
 * it through Google (PayListCallback, PayListUpdateTask). It loads packages the same way and
 * restores any unfinished purchase. A tap runs onPayResult, setPayBase, createPayOrder for a
 * server order, then launchBillingFlow; the store's answer in onPurchasesUpdated leads to
 * consumePurchase, ConsumeResultTask, verifyPurchase against the server and a delayed result
 * dialog. The charge number, purchase JSON and signature persist in the user's shared preferences
 * between steps, so a purchase interrupted after payment can be consumed and verified on a later
 * connection.
 */
package com.qy.viso.pay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.pay.PayCreateResponse;
import com.qy.viso.common.bean.http.pay.PayListResponse;
import com.qy.viso.common.bean.http.pay.PayPkgResponse;
import com.qy.viso.common.bean.pay.ChageNo;
import com.qy.viso.common.bean.pay.Pay;
import com.qy.viso.common.bean.pay.PayBase;
import com.qy.viso.common.bean.pay.PayData;
import com.qy.viso.common.bean.pay.PayPkg;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.pay.adapter.PayItemAdapter;
import com.qy.viso.pay.view.PayPkgDetailDialog;
import com.qy.viso.pay.view.PaySuccessDialog;

import analytics.Analytics;
import app.AppContext;
import billing.purchase.BillingUtils;
import billing.purchase.PurchaseCallback;
import billing.purchase.PurchaseManager;
import app.dialog.GooglePayDialog;
import logging.Logger;
import login.LoginManager;
import app.pay.PayListener;
import app.util.AppUtils;
import app.util.TenjinReporter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Subclasses provide recyclerView and implement onPayDismissed and onPkgListLoaded, and
 * PayListUpdateTask sets adapter. The activity itself is the PurchasesUpdatedListener registered
 * on its BillingClient, so store results for launchBillingFlow arrive in onPurchasesUpdated.
 */
public abstract class PayBaseActivity extends BaseActivity implements PayListener, PurchasesUpdatedListener {
    protected RecyclerView recyclerView;
    protected PayItemAdapter adapter;
    /**
     * PayPkg items that carry Google prices. PkgListUpdateTask sets it and findPkgByProductId
     * searches it; it is null until packages load.
     */
    protected List pkgList;
    /**
     * Set when the billing client is first built. PayListUpdateTask loads the package list only
     * while it is true, so packages are fetched after the price list.
     */
    boolean pkgLoadPending;
    /**
     * Last order returned by /pay/create. Its charge number goes into every reportPayError call,
     * or an empty string before any order exists.
     */
    private PayCreateResponse.PayCreate createdOrder;
    BillingClient billingClient;
    /**
     * True between a successful setup and a disconnect. Price queries are skipped while it is
     * false.
     */
    boolean billingReady;
    /**
     * Created lazily in scheduleResultDialog and nulled in onDestroy after its pending task is
     * removed.
     */
    private Handler handler;

    /**
     * Item being bought, set by setPayBase. Its price feeds analytics and purchase events, and
     * showDialogTask clears it after a success dialog.
     */
    PayBase currentPay = null;

    /**
     * Server's verified order data. It is assigned only in verifyPurchase's success path, just
     * before showDialogTask is scheduled.
     */
    private PayData.PayInfo payInfo = null;
    protected boolean hasTips = false;
    /**
     * True from the moment an unconsumed purchase is found until the server verifies one. While it
     * is true, onPayResult shows the notice dialog instead of starting another order.
     */
    protected boolean purchasePending = false;
    /**
     * Package being bought; showDialogTask uses it to show the package detail after verification.
     */
    private PayPkg currentPkg = null;
    String logTag = "googlePay";
    private String originalJson = " ";

    public boolean buyClicked = false;
    GooglePayDialog loadingDialog = null;

    private String topupProductId = "vicq.topup.01";
    private String giftbagProductId = "vicq.giftbag.03";

    /**
     * Starts a purchase for the chosen item. It clears the previous package, flags tips for a Pay
     * carrying them, and keeps a PayPkg for the result dialog, then creates the server order and
     * logs add-to-cart. A null item only leaves currentPay and currentPkg null.
     */
    private void setPayBase(boolean analyClick, PayBase pay) {
        currentPay = pay;
        currentPkg = null;
        if (pay != null) {
            if (currentPay instanceof Pay && !TextUtils.isEmpty(((Pay) currentPay).getTips())) {
                hasTips = true;
            } else if (currentPay instanceof PayPkg) {
                currentPkg = (PayPkg) currentPay;
            }

            createPayOrder(analyClick);
            logAddToCart();
        }
    }

    //埋点 支付信息上报
    final void logAddPaymentInfo() {
        // Nothing is logged without a current item. The currency code must be one that
        // Currency.getInstance accepts.
        if (currentPay != null) {
            double price = currentPay.getPriceAmount();
            BigDecimal bigDecimal = new BigDecimal(price);
            Currency currency = Currency.getInstance(currentPay.getPriceCurrencyCode());
            AppEventsLogger.newLogger(this).logPurchase(bigDecimal, currency);

            Bundle bundle = new Bundle();
            bundle.putDouble("price", price);
            bundle.putString("currency", currentPay.getPriceCurrencyCode());
            bundle.putString("achievement_id", currentPay.getProduct_id());
            bundle.putString("uid", "" + UserLoginInfo.getInstance().getUid());

            // shipping and success are 1 here and 0 in logAddToCart, so both calls log the same
            // Firebase event but differ in these two values.
            bundle.putString("shipping", "1");
            bundle.putString("success", "1");
            FirebaseAnalytics.getInstance(AppContext.getContext()).logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, bundle);
        }
    }


    /**
     * Scans pkgList in order by product id. It returns null when packages have not loaded or
     * nothing matches; productId must not be null because equals is called on it.
     */
    private PayPkg findPkgByProductId(String productId) {
        if (pkgList != null) {
            for (Object obj : pkgList) {
                PayPkg pkg = (PayPkg) obj;
                if (productId.equals(pkg.getProduct_id())) {
                    return (pkg);
                }
            }
        }
        return (null);
    }


    /**
     * Sends the purchase JSON, extended with a developerPayload holding the stored charge number,
     * plus its signature to /callback/google_iap. On result 1 it keeps the returned order data,
     * clears purchasePending and all three cached preference keys, and schedules the result
     * dialog. On any failure the cache stays, so queryExistingPurchases can verify the same
     * purchase again.
     */
    final void verifyPurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        loading();
        HashMap params = AppUtils.buildAuthParams();
        originalJson = purchase.getOriginalJson();
        //构造developerPayload 并转为字符串存入
        String finalOriginalJson = null;
        ChageNo chargeNo = new ChageNo();
        chargeNo.setCharge_no((String) UserLoginInfo.getInstance().getSpUtils().get("key_Charge_no", ""));
        // Drops the closing brace and appends the payload field, so {"orderId":"a"} becomes
        // {"orderId":"a","developerPayload":"<charge JSON>"}. The ChageNo JSON is serialized a
        // second time, which makes the field value a quoted string. JSON of one character or less
        // leaves the posted purchase data null.
        if (null != originalJson && originalJson.length() > 1) {
            String before_developerPayload = originalJson.substring(0, originalJson.length() - 1);
            finalOriginalJson = before_developerPayload + ",\"developerPayload\":" + com.alibaba.fastjson.JSON.toJSONString(com.alibaba.fastjson.JSON.toJSONString(chargeNo)) + "}";
        }
        params.put("inapp_purchase_data", finalOriginalJson);
        params.put("inapp_data_signature", purchase.getSignature());
        params.put("secret", "YOUR_PAY_CALLBACK_SECRET");

        HttpRestClient.post(ApiDomains.getApiUrl("/callback/google_iap"), new RequestParams(AppUtils.textParams(params)),
                new TypedJsonResponseHandler(PayData.class) {
                    @Override
                    public void onFailure(Throwable t) {
                        // A network failure leaves the cached JSON, signature and charge number in
                        // place for a later retry.
                        dismissProgressDialog();
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        Log.e("googleCallback","web google "+response.getCode());
                        PayData data = (PayData) response;
                        if (data.getResult() == 1) {
                            try {
                                payInfo = data.getData();
                                purchasePending = false;
                                Analytics.logEvent("analy_pay_consume");
                                scheduleResultDialog();
                                UserLoginInfo.getInstance().getSpUtils().put("key_originalJson", "");//清空
                                UserLoginInfo.getInstance().getSpUtils().put("key_signature", "");//清空
                                UserLoginInfo.getInstance().getSpUtils().put("key_Charge_no", "");//清空
                            } catch (Exception e) {
                                dismissProgressDialog();
                                Logger.getInstance().error(logTag, e);
                            }
                        } else {
                            reportPayError("请求/callback/google_iap  失败" + purchase.getOriginalJson(), "", true);
                            dismissProgressDialog();
                            AppUtils.showMessage(response.getMsg());
                        }
                    }
                });
    }

    //创建订单
    private void createPayOrder(boolean analyClick) {
        // Asks the server for an order for currentPay, sending the price as micros (0.99 goes as
        // 990000) and the fixed channel google_iap. Nothing happens without a current item.
        if (currentPay == null) {
            return;
        }
        Analytics.logEventWithProduct("analy_pay_create", currentPay.getProduct_id(), currentPay.getPriceAmountMicros());
        loading();
        HashMap params = AppUtils.buildAuthParams();
        params.put("product_id", currentPay.getProduct_id());
        params.put("channel", "google_iap");
        params.put("currency", currentPay.getPriceCurrencyCode());
        params.put("amount", currentPay.getPriceAmountMicros() + "");
        params.put("is_sandbox", "0");
        HttpRestClient.post(ApiDomains.getApiUrl("/pay/create"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(PayCreateResponse.class) {
            @Override
            public void onFailure(Throwable t) {
                Analytics.logEventWithCode("analy_pay_create_failed", "1");
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                PayCreateResponse payCreate = (PayCreateResponse) response;
                // An order counts only with result 1 and a non-empty charge number. The number is
                // stored in preferences because verifyPurchase embeds it later and
                // queryExistingPurchases uses its presence to pick the consume path.
                if (payCreate.getResult() == 1 && payCreate.getData() != null && !TextUtils.isEmpty(payCreate.getData().getCharge_no())) {
                    Analytics.logEventWithAmount("analy_pay_create_sucess", currentPay.getPriceAmountMicros());
                    createdOrder = payCreate.getData();
                    UserLoginInfo.getInstance().getSpUtils().put("key_Charge_no", createdOrder.getCharge_no());
                    launchBillingFlow(payCreate.getData().getCharge_no());
                } else {
                    reportPayError("创建订单 /pay/create 失败", "", true);
                    Analytics.logEventWithCode("analy_pay_create_failed", "2");
                    dismissProgressDialog();
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });
    }

    //错误码上报
    final void reportPayError(final String reason, final String code, final boolean showDialog) {
        // Posts reason and code with the uid and current charge number to /message/payerrmsg. When
        // requested, the notice dialog appears only after the server accepts the report, and
        // report failures are ignored.
        try {
            Map params = AppUtils.buildAuthParams();
            params.put("uid", UserLoginInfo.getInstance().getUid() + "");
            params.put("orderid", createdOrder != null ? createdOrder.getCharge_no() : "");
            params.put("reason", reason);
            params.put("code", code);
            HttpRestClient.post(ApiDomains.getApiUrl("/message/payerrmsg"), new RequestParams(AppUtils.textParams(params)),
                    new TypedJsonResponseHandler(IMGiftBeanResponse.class) {
                        @Override
                        public void onFailure(Throwable t) {
                        }

                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            if (showDialog) {
                                showNoticeDialog();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //下去google支付
    private void launchBillingFlow(String orderNo) {
        // Progress is dismissed first, even when the item has no Google product attached by
        // PayListUpdateTask or PkgListUpdateTask and the method stops.
        dismissProgressDialog();
        if (currentPay == null || currentPay.getBillingProduct() == null) {
            return;
        }
        BillingFlowParams flowParams = BillingUtils.buildBillingFlowParams(currentPay.getBillingProduct(), orderNo);
        int responseCode = billingClient.launchBillingFlow(this, flowParams).getResponseCode();
        // Only codes 7 and 6 are acted on here. Both query existing purchases so that any
        // purchased item still held by the store gets consumed, and 6 also shows the notice
        // dialog.
        if (responseCode == 7) {
            queryExistingPurchases();
        } else if (responseCode == 6) {
            queryExistingPurchases();
            showNoticeDialog();
        }
    }


    /**
     * Shows the result dialog after verification. With no server data, it shows the package detail
     * for a pending package, or otherwise the success dialog for currentPay, which it then clears.
     * With data, a product id longer than ten characters whose characters 5 to 9 read topup shows
     * a coin success dialog (vicq.topup.01 qualifies). Any other id, such as vicq.giftbag.03
     * giving giftb, is looked up in pkgList for its detail dialog. Dismissing any of these dialogs
     * calls onPayDismissed.
     */
    private final Runnable showDialogTask = new Runnable() {
        @Override
        public void run() {
            // Skips all dialogs when the activity is no longer running, leaving currentPay and
            // currentPkg as they are.
            if (isActivityRunning()) {
                if (payInfo == null) {
                    if (currentPkg != null) {//打开礼包的确认界面
                        PayPkgDetailDialog dialog = new PayPkgDetailDialog(PayBaseActivity.this, currentPkg, null);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                onPayDismissed();
                            }
                        });
                        if (!isFinishing() && !isDestroyed()) {
                            dialog.show();
                        }
                        currentPkg = null;
                    } else {
                        Pay pay = (Pay) currentPay;
                        if (pay != null) {
                            PaySuccessDialog dialog = new PaySuccessDialog(PayBaseActivity.this, pay.getReference_name());
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    onPayDismissed();
                                }
                            });
                            if (!isFinishing() && !isDestroyed()) {
                                dialog.show();
                            }
                        }
                        currentPay = null;//该支付已经对账且成功到多钱校验 将支付信息制空
                        return;
                    }
                } else {//对账成功之后
                    // Ids of ten characters or fewer show no dialog and leave currentPay set.
                    if (!TextUtils.isEmpty(payInfo.getProduct_id()) && payInfo.getProduct_id().length() > 10) {
                        //判断是否是钻石*/***
                        if (payInfo.getProduct_id().substring(5, 10).equals("topup")) {
                            PaySuccessDialog dialog = new PaySuccessDialog(PayBaseActivity.this, payInfo.getCoin());
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    onPayDismissed();
                                }
                            });
                            if (!isFinishing() && !isDestroyed()) {
                                dialog.show();
                            }
                            currentPay = null;
                        } else { //礼包**
                            // A package missing from pkgList shows no dialog.
                            currentPkg = findPkgByProductId(payInfo.getProduct_id());
                            if (currentPkg != null) {
                                PayPkgDetailDialog dialog = new PayPkgDetailDialog(PayBaseActivity.this, currentPkg, null);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        onPayDismissed();
                                    }
                                });
                                if (!isFinishing() && !isDestroyed()) {
                                    dialog.show();
                                }
                                currentPkg = null;
                            }
                            return;
                        }
                    }

                }
            }
        }
    };

    //延时500ms显示支付结果
    private void scheduleResultDialog() {
        // Removing the task before posting keeps at most one pending dialog, so two verifications
        // within 500 ms show a single result.
        Analytics.logPaySuccess();
        dismissProgressDialog();
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(showDialogTask);
        handler.postDelayed(showDialogTask, 500);
    }

    //（单例查询）
    final void querySingleProduct(final String productId) {
        // Queries one in-app product only while billing is ready. ProductPriceTask handles the
        // answer on the UI thread and records its price in the adapter; if billing is not ready,
        // the call does nothing.
        List list = new ArrayList();
        list.add(productId);
        if (billingReady) {
            final PayBaseActivity activity = this;
            BillingUtils.queryProductDetails(billingClient, list, "inapp", (billingResult, list1, productIdList) -> {
                activity.runOnUiThread(new ProductPriceTask(activity, billingResult, list1, productId));
            });
        }
    }

    //埋点 加入购物车事件
    private void logAddToCart() {
        // Builds one bundle for Facebook's added-to-cart event and a second for Firebase's
        // add-payment-info event, with shipping and success set to 0.
        Bundle bundle = new Bundle();
        if (currentPay != null) {
            if (!TextUtils.isEmpty(currentPay.getProduct_id())) {
                bundle.putString("PRODUCTID", currentPay.getProduct_id());
            }
            if (!TextUtils.isEmpty(currentPay.getPriceCurrencyCode())) {
                bundle.putString("CURRENCYCODE", currentPay.getPriceCurrencyCode());
            }
        }
        bundle.putString("USERID", UserLoginInfo.getInstance().getUid() + "");
        bundle.putString("USERNAME", UserLoginInfo.getInstance().getNickname() + "");
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "product");
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "['sku1','sku2','sku3']");
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "USD");

        //若当前支付信息存在且商品价格生效，进行FBLog上报
        if (currentPay != null && 0L != currentPay.getPriceAmountMicros()) {
            AppEventsLogger.newLogger(this).logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, currentPay.getPriceAmount(), bundle);
        }

        //FireBase上报
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getContext());
        Bundle param = new Bundle();
        // Firebase receives the micros value as price, for example 990000.0 for 0.99, while
        // logAddPaymentInfo sends the decimal amount.
        param.putDouble("price", currentPay.getPriceAmountMicros());
        param.putString("currency", currentPay.getPriceCurrencyCode());
        param.putString("achievement_id", currentPay.getProduct_id());
        param.putString("uid", "" + UserLoginInfo.getInstance().getUid());
        param.putString("shipping", "0");
        param.putString("success", "0");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, param);
    }

    private void showNoticeDialog() {
        // At most one notice dialog exists. The field stays set until that dialog is dismissed,
        // and later calls do nothing meanwhile.
        if (loadingDialog == null) {
            loadingDialog = new GooglePayDialog(this);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadingDialog = null;
                }
            });
            if (!isFinishing() && !isDestroyed()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Called whenever a result dialog shown by showDialogTask is dismissed.
     */
    protected abstract void onPayDismissed();


    /**
     * Fetches the server price list for the login channel; PayListCallback prices it through
     * Google and builds the adapter.
     */
    protected void loadPriceList() {
        HashMap params = AppUtils.buildAuthParams();
        params.put("channel", LoginManager.getInstance().getChannel());
        HttpRestClient.post(ApiDomains.getApiUrl("/pay/price_list_v2"), new RequestParams(AppUtils.textParams(params)), new PayListCallback(this, PayListResponse.class));
    }

    /**
     * Fetches the package list; PkgListCallback prices it through Google and stores the result in
     * pkgList. Appending an empty string sends a null channel as the text null.
     */
    protected void loadPkgList() {
        HashMap params = AppUtils.buildAuthParams();
        params.put("channel", LoginManager.getInstance().getChannel() + "");
        HttpRestClient.post(ApiDomains.getApiUrl("/u/pb/getlist"), new RequestParams(AppUtils.textParams(params)), new PkgListCallback(this, PayPkgResponse.class));
    }

    /**
     * Called after pkgList has been replaced with packages that carry Google prices.
     */
    protected abstract void onPkgListLoaded();

    /**
     * Caches the purchase JSON and signature only when nothing is cached, so an earlier unverified
     * purchase is not overwritten. It then records the transaction through PurchaseManager and
     * consumes the token; ConsumeListener and ConsumeResultTask carry on with verification.
     */
    void consumePurchase(Purchase purchase) {
        String consumeStr = (String) UserLoginInfo.getInstance().getSpUtils().get("key_originalJson", "");
        if (TextUtils.isEmpty(consumeStr)) {
            UserLoginInfo.getInstance().getSpUtils().put("key_originalJson", purchase.getOriginalJson());
            UserLoginInfo.getInstance().getSpUtils().put("key_signature", purchase.getSignature());
        }

        PurchaseManager.getInstance().saveTransactionNo(purchase, new PurchaseCallback() {
            @Override
            public void onSuccess() {

            }
        });
        /*消耗型商品继续购买，需consume*/
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeListener listener = new ConsumeListener(this, purchase);
        billingClient.consumeAsync(consumeParams, listener);
    }

    //google支付连接
    protected void startBillingConnection() {
        // The client is built and connected only while the field is null; later calls do nothing.
        if (billingClient == null) {
            loading();
            pkgLoadPending = true;
            billingClient = BillingClient.newBuilder(this.getApplicationContext()).enablePendingPurchases(BillingUtils.buildQueryPurchasesParams()).enableAutoServiceReconnection().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(final BillingResult billingResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A successful setup loads prices first and then restores any purchase
                            // left unconsumed or unverified. A failure is reported with a notice
                            // dialog.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                billingReady = true;
                                Log.e("PayDiamondActivity","谷歌支付链接成功");
                                loadPriceList();
                                queryExistingPurchases();
                            } else {
                                Log.e("PayDiamondActivity",""+billingResult.getResponseCode());
                                dismissProgressDialog();
                                billingReady = false;
                                reportPayError("谷歌支付链接失败 ", billingResult.getResponseCode() + "", true);
                            }
                        }
                    });
                }

                // A lost connection only hides progress and clears billingReady, which stops price
                // queries until a later setup sets it again.
                @Override
                public void onBillingServiceDisconnected() {
                    Log.e("PayDiamondActivity","谷歌支付链接失败");
                    dismissProgressDialog();
                    billingReady = false;
                }
            });
        }
    }

    /**
     * Receives the store's result of a billing flow. OK with purchases consumes each purchased one
     * and skips pending ones, and a cancel is logged without a dialog. An already owned item
     * triggers queryExistingPurchases. Any other code shows the notice dialog, reports with a
     * dialog and queries purchases too.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            this.reportPayError("onPurchasesUpdated ", billingResult.getResponseCode() + " ok", false);
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {//已购有效订单
                    consumePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Analytics.logEvent("analy_pay_buy_failed");
            this.reportPayError("onPurchasesUpdated ", billingResult.getResponseCode() + " can", false);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            this.reportPayError("onPurchasesUpdated ", billingResult.getResponseCode() + " own", false);
            queryExistingPurchases();
        } else {
            showNoticeDialog();
            this.reportPayError("onPurchasesUpdated ", billingResult.getResponseCode() + " query", true);
            Analytics.logEvent("analy_pay_buy_failed");
            queryExistingPurchases();
        }
    }

    /**
     * PayListener entry for a chosen item. Taps that DoubleUtils judges too quick are dropped, and
     * while a purchase awaits verification the notice dialog is shown instead of a new order.
     */
    @Override
    public void onPayResult(PayBase pay) {
        if (DoubleUtils.isFastDouble2sClick())
            return;
        buyClicked = true;
        if (purchasePending) {
            showNoticeDialog();
            return;
        }
        setPayBase(true, pay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.getInstance().debug(logTag, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Removes the pending dialog task before dropping the handler so it cannot run on a destroyed
     * activity. It ends the billing connection only when the client is ready.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(showDialogTask);
        }
        if (null != billingClient && billingClient.isReady()) {
            Log.d(logTag, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
        backPay();
        handler = null;
        if (null != adapter) {
            adapter.stopCountDown();
        }
    }

    /**
     * Recovers interrupted purchases. The first purchased item found sets purchasePending and is
     * consumed, through PurchaseManager when no charge number is stored or through consumePurchase
     * otherwise. That item is then reported with code 998 and a dialog, and the method ends. When
     * none is found but purchase JSON is cached, a Purchase is rebuilt from it and verified again,
     * with purchase events priced from currentPay or zero USD.
     */
    public void queryExistingPurchases() {
        if (null == billingClient) {
            return;
        }
        billingClient.queryPurchasesAsync(BillingUtils.buildConsumeParams("inapp"), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List purchasesList) {
                // Non-OK results fall through to the cached-JSON check, the same as an empty list.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !purchasesList.isEmpty()) {
                    for (Purchase purchase : (List<Purchase>) purchasesList) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {//已购有效订单
                            purchasePending = true;
                            if (TextUtils.isEmpty((String) UserLoginInfo.getInstance().getSpUtils().get("key_Charge_no", ""))) {
                                PurchaseManager.getInstance().consumePurchase(purchase, billingClient);
                            } else {
                                consumePurchase(purchase);
                            }
                            reportPayError(!TextUtils.isEmpty(purchase.getOrderId()) ? purchase.getOrderId() : "", "998", true);
                            return;
                        }
                    }
                }

                //没有需要消费的
                String consumeStr = (String) UserLoginInfo.getInstance().getSpUtils().get("key_originalJson", "");
                String signatureStr = (String) UserLoginInfo.getInstance().getSpUtils().get("key_signature", "");
                reportPayError("onQueryPurchasesResponse " + ((currentPay == null) ? "null" : "pay"), "ok", false);

                if (!TextUtils.isEmpty(consumeStr)) {
                    try {
                        // The Purchase constructor parses the cached JSON and throws JSONException
                        // when it cannot; that exception only prints the trace.
                        Purchase purchase = new Purchase(consumeStr, signatureStr);
                        verifyPurchase(purchase);

                        reportPayError("tenjin " + ((currentPay == null) ? "null" : "pay"), "ok", false);
                        if (currentPay != null) {
                            Log.d(logTag, "xdf send purchase event: " + currentPay.getPriceAmount());
                            PurchaseManager.getInstance().logPurchaseEvent(purchase, currentPay.getPriceAmount(), currentPay.getPriceCurrencyCode());
                            TenjinReporter.reportTransaction(PayBaseActivity.this, purchase, currentPay.getPriceAmount(), currentPay.getPriceCurrencyCode());
                        } else {
                            Log.d(logTag, "xdf send empty purchase event");
                            PurchaseManager.getInstance().logPurchaseEvent(purchase, 0, "USD");
                            TenjinReporter.reportTransaction(PayBaseActivity.this, purchase, 0d, "USD");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
