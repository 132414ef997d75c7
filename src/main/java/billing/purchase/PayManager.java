/*
 * Drives Google Play Billing for the app: it creates and connects a BillingClient, launches
 * purchase flows, processes purchased items and posts them to the app server for verification.
 * Purchases arrive from PurchaseQueryListener or the owned-purchase queries and go to
 * handleInappPurchase or handleSubsPurchase. From there, background tasks store a PayValue record
 * and then consume or acknowledge it, and the response tasks end in sendGoogleCallback and the
 * callbacks. The helper classes read and write the package-private fields directly. Until init
 * creates billingClient, the launch and query methods return early.
 */
package billing.purchase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.db.PayValue;
import com.qy.viso.common.bean.pay.ChageNo;
import com.qy.viso.common.bean.pay.GoogleBillingProduct;
import com.qy.viso.common.bean.pay.PayData;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

import analytics.Analytics;
import app.util.AppUtils;
import app.util.PayValueCache;
import app.util.ThreadUtils;
import background.BackgroundCallback;
import pay.store.PayDao;
import task.AsyncExecutor;
import task.AsyncTasks;

public class PayManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile PayManager instance;
    private final String tag = "PayManagerUtils";
    BillingClient billingClient;
    PayStateListener stateListener;
    /**
     * Replaced on each launchBillingFlow call, so only the most recent caller receives purchase
     * results.
     */
    PayCallback payCallback;
    private PayFailedListener failedListener;
    //订单id
    String orderId;
    /**
     * Written by sendGoogleCallback and recoverUnconsumed. The verification response handler reads
     * this field, not a local copy, when it decides whether to call deletePayValue and
     * onPaySuccess.
     */
    private String obfuscatedAccountId = null;
    /**
     * True only after SetupFinishedTask sees OK; queryProducts does nothing while it is false.
     */
    boolean connected = false;

    public PayManager() {
    }

    /**
     * 服务器支付验证
     */
    private void sendGoogleCallback(Purchase purchase, boolean needNotify) {
        if (purchase == null) return;
        Map params = AppUtils.buildAuthParams();
        String inapp_purchase_data = purchase.getOriginalJson();
        JSONObject jsonObject = JSON.parseObject(inapp_purchase_data);
        // The account id is kept in the shared field so that the asynchronous success handler can
        // test it and pass it to deletePayValue.
        obfuscatedAccountId = jsonObject.getString("obfuscatedAccountId");
        //里面加上下单id
        ChageNo chageNo = new ChageNo();
        chageNo.setCharge_no(obfuscatedAccountId);
        // The closing brace is cut and a developerPayload field is appended. Its value is the
        // ChageNo JSON passed through toJSONString twice, so it becomes an escaped string: for
        // example {"orderId":"A"} becomes {"orderId":"A","developerPayload":"..."} with the quoted
        // ChageNo JSON as the value.
        if (inapp_purchase_data != null && inapp_purchase_data.length() > 1) {
            inapp_purchase_data = inapp_purchase_data.substring(0, inapp_purchase_data.length() - 1);
            inapp_purchase_data += ",\"developerPayload\":" + JSON.toJSONString((JSON.toJSONString(chageNo))) + "}";
        } else {
            inapp_purchase_data = null;
        }
        params.put("inapp_purchase_data", inapp_purchase_data);
        params.put("inapp_data_signature", purchase.getSignature());
        params.put("secret", "PAY_SECRET_PLACEHOLDER");
        HttpRestClient.post(ApiDomains.getApiUrl("/callback/google_iap"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(PayData.class) {
            @Override
            public void onFailure(Throwable error) {
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                PayData payData = (PayData) response;
                // Only a result of 1 leads to callbacks; any other result just logs an event and
                // shows the server message.
                if (payData.getResult() == 1) {
                    Log.d(tag, "googleCallback obfuscatedAccountId " + obfuscatedAccountId);
                    if (needNotify && payCallback != null) {
                        payCallback.onPayVerified(payData, purchase);
                    }
                    // With an empty account id, a verified purchase still reaches onPayVerified,
                    // but neither deletePayValue nor onPaySuccess runs.
                    if (!TextUtils.isEmpty(obfuscatedAccountId)) {
                        deletePayValue(obfuscatedAccountId);
                        if (stateListener != null) {
                            stateListener.onPaySuccess(payData);
                        }
                    }
                } else {
                    Analytics.logEvent("analy_pay_buy_failed");
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });
    }

    /**
     * Posts a report to the payerrmsg endpoint with the user id, reason and code, adding orderid
     * only when the token is non-empty. Both response handlers ignore the outcome, and an
     * exception while building the request is printed, not thrown, so callers in the billing flow
     * never fail because of it.
     */
    final void sendPayErrorMsg(String msg, String token, String code) {
        try {
            Map params = AppUtils.buildAuthParams();
            params.put("uid", UserLoginInfo.getInstance().getUid() + "");
            if (!TextUtils.isEmpty(token))
                params.put("orderid", token);
            params.put("reason", msg);
            params.put("code", code);
            HttpRestClient.post(ApiDomains.getApiUrl("/message/payerrmsg"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(IMGiftBeanResponse.class) {

                @Override
                public void onFailure(Throwable error) {

                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells both listeners the purchase finished without cancellation. finishPurchase calls this
     * right after starting server verification, so it fires before the server answers.
     */
    private void notifyPayResult(Purchase purchase) {
        if (payCallback != null) payCallback.onPurchaseFinished(purchase);
        if (stateListener != null) stateListener.onPayFinished(false);
    }

    /**
     * Sends the same request as sendPayErrorMsg, but the failure listener is told of the outcome:
     * a network failure reports 111, and a response reports code parsed with parseInt, so code
     * must be a decimal integer string.
     */
    final void reportPayError(String msg, String orderId, String code) {
        try {
            Map params = AppUtils.buildAuthParams();
            params.put("uid", UserLoginInfo.getInstance().getUid() + "");
            if (!TextUtils.isEmpty(orderId))
                params.put("orderid", orderId);
            params.put("reason", msg);
            params.put("code", code);

            HttpRestClient.post(ApiDomains.getApiUrl("/message/payerrmsg"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(IMGiftBeanResponse.class) {

                @Override
                public void onFailure(Throwable error) {
                    if (failedListener != null)
                        failedListener.onFailed(111);
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    if (failedListener != null)
                        failedListener.onFailed(Integer.parseInt(code));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results are moved to the main thread. Success needs code 0 and at least one product, so an
     * OK with an empty list is reported and passed to onQueryFailed like any other error.
     */
    private void queryProductDetails(BillingClient billingClient, List<String> googleBillingProducts, String productType, final ProductQueryCallback queryProductListener) {
        BillingUtils.queryProductDetails(billingClient, googleBillingProducts, productType, (billingResult, productDetailsList, unfetchedProductList) ->
                ThreadUtils.runOnMain(() -> {
                    //执行结果的回调
                    if (billingResult.getResponseCode() == 0 && !productDetailsList.isEmpty()) {
                        Log.d(tag, "queryProducts fetched=" + productDetailsList.size() + ", unfetched=" + unfetchedProductList.size());
                        if (null != queryProductListener) {
                            queryProductListener.onProductsLoaded(productDetailsList);
                        }
                    } else {
                        //失败上报服务务
                        Analytics.logEvent("analy_pay_buy_failed");
                        reportPayError("Get a price list" + billingResult.getDebugMessage(), "Failed to initialize the fetch list", billingResult.getResponseCode() + "");
                        if (null != queryProductListener) {
                            queryProductListener.onQueryFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                }));
    }


    /**
     * Looks for a stored PayValue that still has an order id, purchase JSON and signature. If one
     * exists, it rebuilds the Purchase and sends it for verification again. The lookup runs in
     * doInBackground and resumeValue handles its result in onResult; userInfoSend only chooses
     * which trace codes are reported.
     */
    private void recoverUnconsumed(boolean userInfoSend) {
        if (userInfoSend) {
            sendPayErrorMsg("Fill a single exception", "sendGoogleCallback", "9901");
        }

        AsyncTasks.submit(new BackgroundCallback(PayValueCache.getStore()) {
            @Override
            public void onResult(Object o) {
                PayValue payValue = (PayValue) o;
                resumeValue(payValue);
            }

            @Override
            public Object doInBackground(Object o) {
                return findValidValue((PayDao) o);
            }

            public PayValue findValidValue(PayDao payDao) {
                PayValueCache.setStore(payDao);
                List<PayValue> payValues = PayValueCache.getAllPayValues();
                if (payValues != null && !payValues.isEmpty()) {
                    // Returns the first complete record in list order, so at most one purchase is
                    // resumed per call. Records saved only by addPayValue have no JSON or
                    // signature and are skipped.
                    for (PayValue payValue : payValues) {
                        if (!StringUtil.isEmpty(payValue.getPtOrderId()) && !StringUtil.isEmpty(payValue.getOriginalJson()) &&
                                !StringUtil.isEmpty(payValue.getSignature())) {
                            return payValue;
                        }
                    }
                }
                return null;
            }

            public void resumeValue(PayValue payValue) {
                if (payValue == null || StringUtil.isEmpty(payValue.getPtOrderId())) {
                    return;
                }
                if (userInfoSend) {
                    sendPayErrorMsg("Fill a single exception", "sendGoogleCallback", "9903");
                } else {
                    sendPayErrorMsg("Fill a single exception", "sendGoogleCallback", "9904");
                }
                try {
                    // Set from the stored order id first; sendGoogleCallback then overwrites it
                    // with the value read from the purchase JSON.
                    obfuscatedAccountId = payValue.getPtOrderId();
                    // The Purchase constructor parses the JSON and throws JSONException on
                    // malformed data; the exception is printed and this record is not resumed.
                    Purchase purchase = new Purchase(payValue.getOriginalJson(), payValue.getSignature());
                    sendGoogleCallbackAndNotify(purchase);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The in-app path first posts to save_transaction_no and then starts the store-and-consume
     * task. Both run asynchronously, so the order in which they complete is not fixed.
     */
    final void handleInappPurchase(Purchase purchase) {
        sendPayErrorMsg("Fill a single exception", "verifyPay ", "992");
        saveTransactionNo(purchase);
        consumeInappAsync(purchase);
    }

    /**
     * The subscription path skips save_transaction_no and goes straight to the
     * store-and-acknowledge task.
     */
    final void handleSubsPurchase(Purchase purchase) {
        sendPayErrorMsg("Fill a single exception", "verifyPay ", "992");
        consumeSubsAsync(purchase);
    }

    private void consumeSubsAsync(Purchase purchase) {
        sendPayErrorMsg("Fill a single exception", "consumeAsync ", "994");
        JSONObject jsonObject = JSON.parseObject(purchase.getOriginalJson());
        String ptOrderId = jsonObject.getString("obfuscatedAccountId");
        AsyncTasks.submit(new SubsConsumeTask(PayManager.this, PayValueCache.getStore(), ptOrderId, purchase));
    }

    /**
     * Called once a subscription is acknowledged. Verification and the finished callbacks start
     * together, so onPurchaseFinished does not wait for the server result.
     */
    final void finishPurchase(Purchase purchase) {
        sendGoogleCallback(purchase, true);
        notifyPayResult(purchase);
    }

    private void consumeInappAsync(Purchase purchase) {
        AppUtils.showMessage("开始消费");
        sendPayErrorMsg("Fill a single exception", "consumeAsync ", "994");
        JSONObject jsonObject = JSON.parseObject(purchase.getOriginalJson());
        String ptOrderId = jsonObject.getString("obfuscatedAccountId");
        // Unlike the subscription path, this task consumes the purchase, which lets the item be
        // bought again.
        AsyncTasks.submit(new InappConsumeTask(PayManager.this, PayValueCache.getStore(), ptOrderId, purchase));
    }

    /**
     * 删除订单转台
     */
    final void deletePayValue(String orderId) {
        // On a new AsyncExecutor's executor, the record found for orderId is passed to
        // PayValueCache.savePayValue; if no record is found, nothing happens.
        Log.d(tag, "deletePayValue orderId " + orderId);
        new AsyncExecutor().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PayValue payValue = PayValueCache.findPayValue(orderId);
                if (payValue != null) {
                    PayValueCache.savePayValue(payValue);
                }
            }
        });
    }

    /**
     * Lazy singleton: the second null check inside the lock stops two threads that both saw null
     * from each creating a manager.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    final void sendGoogleCallbackAndNotify(Purchase purchase) {
        sendGoogleCallback(purchase, true);
    }

    // ========== 对外暴露的接口 ==========

    public void launchBillingFlow(Activity activity,
                                  GoogleBillingProduct product,
                                  String productType,
                                  PayCallback callback) {
        // The callback is stored before the null checks, so even a rejected launch replaces the
        // previous caller's callback.
        this.payCallback = callback;

        if (billingClient == null || product == null) {
            if (callback != null) callback.onPayCancelled();
            return;
        }

        BillingFlowParams billingFlowParams = BillingUtils.buildBillingFlowParams(product, productType);

        BillingResult billingResult =
                billingClient.launchBillingFlow(activity, billingFlowParams);

        if (billingResult == null) {
            if (callback != null) callback.onPayCancelled();
            return;
        }

        // Code 7 (ITEM_ALREADY_OWNED) re-queries owned subscriptions whatever productType was
        // given, and every other non-OK code cancels.
        if (billingResult.getResponseCode() == 0) {
            // 购买结果由 PurchasesUpdatedListener 回调并经服务器验证后通知
            return;
        } else if (billingResult.getResponseCode() == 7) {
            querySubsPurchases();
        } else {
            if (callback != null) callback.onPayCancelled();
        }
    }

    /**
     * Fetches owned in-app purchases. Each one in state 1 (PURCHASED) goes through
     * handleInappPurchase and is also sent for verification directly. Afterwards recoverUnconsumed
     * retries a stored record, whether or not the query succeeded.
     */
    public void queryInappPurchases() {
        if (billingClient == null) return;

        billingClient.queryPurchasesAsync(
                BillingUtils.buildConsumeParams("inapp"),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(
                            BillingResult billingResult,
                            List<Purchase> purchaseList) {

                        if (billingResult.getResponseCode() == 0 && !purchaseList.isEmpty()) {
                            for (Purchase purchase : purchaseList) {
                                // The 991 report is sent once per purchase in the list, before
                                // that purchase's state is checked.
                                reportPayError(
                                        "Fill a single exception",
                                        ".Length of failed order:" + purchaseList.size(),
                                        "991"
                                );
                                if (purchase.getPurchaseState() != 1) continue;
                                handleInappPurchase(purchase);
                                // 立即通知服务端
                                sendGoogleCallbackAndNotify(purchase);
                                reportPayError(
                                        "Fill a single exception",
                                        purchase.getOrderId() +
                                                ". pay state:" + purchase.getPurchaseState() +
                                                ".Length of failed order:" + purchaseList.size(),
                                        "998"
                                );
                            }
                        }
                        recoverUnconsumed(false);
                    }
                });
    }


    /**
     * Works like queryInappPurchases for subscriptions, except that purchased items go only
     * through handleSubsPurchase, with no direct verification call; recoverUnconsumed still runs
     * at the end either way.
     */
    public void querySubsPurchases() {
        if (billingClient == null) return;
        billingClient.queryPurchasesAsync(BillingUtils.buildConsumeParams("subs"), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                if (billingResult.getResponseCode() == 0 && !purchaseList.isEmpty()) {
                    for (Purchase purchase : purchaseList) {
                        reportPayError("Fill a single exception", ".Length of failed order:" + purchaseList.size(), "991");
                        if (purchase.getPurchaseState() == 1) {
                            handleSubsPurchase(purchase);
                            reportPayError("Fill a single exception", purchase.getOrderId() + ". pay state:" + purchase.getPurchaseState() + ".Length of failed order:" + purchaseList.size(), "998");
                        }
                    }
                }
                recoverUnconsumed(false);
            }
        });
    }

    public void queryProducts(List<String> googleBillingProducts, final ProductQueryCallback queryProductListener) {
        // Returns without calling the listener when setup has not succeeded or the list is null or
        // empty; the query always uses the subs product type.
        if (!connected || googleBillingProducts == null || googleBillingProducts.isEmpty()) {
            return;
        }
        queryProductDetails(billingClient, googleBillingProducts, "subs", queryProductListener);

    }

    /**
     * Posts the same rewritten purchase data as sendGoogleCallback to save_transaction_no. The
     * account id stays in a local variable, so the shared field is untouched. A network failure
     * shows a toast, and the success result is not used.
     */
    public void saveTransactionNo(Purchase purchase) {
        if (purchase == null) return;
        Map params = AppUtils.buildAuthParams();
        String inapp_purchase_data = purchase.getOriginalJson();
        JSONObject jsonObject = JSON.parseObject(inapp_purchase_data);
        String obfuscatedAccountId = jsonObject.getString("obfuscatedAccountId");
        //里面加上下单id
        ChageNo chageNo = new ChageNo();
        chageNo.setCharge_no(obfuscatedAccountId);
        if (inapp_purchase_data != null && inapp_purchase_data.length() > 1) {
            inapp_purchase_data = inapp_purchase_data.substring(0, inapp_purchase_data.length() - 1);
            inapp_purchase_data += ",\"developerPayload\":" + JSON.toJSONString((JSON.toJSONString(chageNo))) + "}";
        } else {
            inapp_purchase_data = null;
        }
        params.put("inapp_purchase_data", inapp_purchase_data);
        params.put("inapp_data_signature", purchase.getSignature());
        params.put("secret", "PAY_SECRET_PLACEHOLDER");
        HttpRestClient.post(ApiDomains.getApiUrl("/callback/save_transaction_no"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                response.getResult();
            }
        });
    }

    /**
     * recoverUnconsumed runs on every call, but everything after the billingClient check runs only
     * once. Listeners passed to later calls are ignored until endConnection clears the client.
     */
    public void init(Context context, PayStateListener stateListener, final PayFailedListener failedListener, final int queryType) {
        recoverUnconsumed(true);
        if (billingClient != null) return;

        this.failedListener = failedListener;
        this.stateListener = stateListener;

        // The purchases listener keeps the queryType and failure listener given here. The
        // connection result arrives in BillingSetupListener, which starts the owned-purchase query
        // on success.
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .enablePendingPurchases(BillingUtils.buildQueryPurchasesParams())
                .enableAutoServiceReconnection()
                .setListener(new PurchaseQueryListener(this, queryType, failedListener))
                .build();

        billingClient.startConnection(new BillingSetupListener(this, stateListener, queryType));
    }

    /**
     * Remembers orderId for PurchaseQueryTask, which reports it on cancel or error. It also stores
     * a record with only creation time, order id and product id; recoverUnconsumed skips such
     * records until a consume task fills in the JSON and signature.
     */
    public void addPayValue(final String productId, String orderId) {
        this.orderId = orderId;
        Log.d(tag, "addPayValue orderId " + orderId);
        new AsyncExecutor().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PayValue payValue = new PayValue();
                payValue.setCreatTime(System.currentTimeMillis());
                payValue.setPtOrderId(orderId);
                payValue.setProductId(productId);
                PayValueCache.saveOrUpdatePayValue(payValue);
            }
        });

    }

    /**
     * Closes only a ready client. A client that is not ready stays assigned, so init will not
     * build a new one.
     */
    public void endConnection() {
        if (billingClient != null && billingClient.isReady()) {
            Log.d(tag, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
            billingClient = null;
        }
    }


    public interface ProductQueryCallback {
        void onProductsLoaded(List<GoogleBillingProduct> productList);

        void onQueryFailed(int code, String msg);
    }

    /**
     * onPurchaseFinished fires when a consume or acknowledge succeeds, onPayVerified only after
     * the server returns result 1, and onPayCancelled for a rejected launch or a failed consume or
     * acknowledge.
     */
    public interface PayCallback {
        void onPurchaseFinished(Purchase purchase);

        void onPayVerified(PayData payData, Purchase purchase);

        void onPayCancelled();
    }

    /**
     * errorCode is a billing response code, 111 when an error report fails to send, or the numeric
     * code sent with the report.
     */
    public interface PayFailedListener {
        void onFailed(int errorCode);
    }

    /**
     * onSuccess and onInitFailed report the BillingClient setup, and onPayFinished(true) means the
     * consume or acknowledge failed.
     */
    public interface PayStateListener {
        void onInitFailed();

        void onPaySuccess(PayData payData);

        void onPayFinished(boolean cancelled);

        void onSuccess();
    }
}
