/*
 * Finishes Google Play purchases and reports them. consumePurchase consumes a purchase through the
 * BillingClient; on success it reports the result, posts the order to the server through
 * createOrder, and logs analytics events. The callback that createOrder fires on success is the
 * one last stored by saveTransactionNo, so that call must come first for the caller to hear of the
 * order. The first-purchase event depends on the signup time written by recordSignupTime and the
 * purchased flag written by markPurchased, both kept in the user's SpUtils.
 */
package billing.purchase;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.pay.ChageNo;
import com.qy.viso.common.bean.pay.PayData;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.Map;

import analytics.Analytics;
import app.AppContext;
import core.SpUtils;
import logging.Logger;
import app.util.AppUtils;
import app.util.TenjinReporter;

public class PurchaseManager {

    private static final String TAG = "c";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static PurchaseManager instance = null;

    /**
     * Set true when the server accepts an order and false on network failure or a rejected order.
     */
    public  boolean purchasing = false;
    public  int retryCount = 0;
    private final int retryDelayMs = 1000;

    /**
     * Written only by saveTransactionNo and read only by createOrder's success handler.
     */
    private PurchaseCallback listener;

    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public PurchaseManager() {
    }

    public static PurchaseManager getInstance() {
        if (PurchaseManager.instance == null) {
            synchronized (PurchaseManager.class) {
                if (PurchaseManager.instance == null) {
                    PurchaseManager.instance = new PurchaseManager();
                }
            }
        }
        return PurchaseManager.instance;
    }

    /**
     * Sends the purchase to the server with its signature and the stored charge number; a null
     * purchase sends nothing.
     */
    private  void createOrder(Purchase purchase) {
        if(purchase==null){
            return;
        }
        Map<String, Object> params = AppUtils.buildAuthParams();


        String purchaseData = purchase.getOriginalJson();

        ChageNo chageNo = new ChageNo();
        // Takes the charge number saved under "key_Charge_no", or an empty string when none is
        // stored.
        chageNo.setCharge_no((String) UserLoginInfo.getInstance().getSpUtils().get("key_Charge_no", ""));


        String extra = null;
        // Removes the closing brace of the purchase JSON and appends a developerPayload field
        // before closing it again, so {"a":1} becomes {"a":1,"developerPayload":"…"}. The payload
        // value is a JSON string whose text is itself the ChageNo JSON, so it is encoded twice.
        // JSON of length 0 or 1, or null, leaves extra null.
        if(purchaseData!=null && purchaseData.length() >1 ){
            extra = purchaseData.substring(0,purchaseData.length()-1);
            extra = extra + ",\"developerPayload\":"+ JSON.toJSONString(JSON.toJSONString(chageNo))+"}";
        }
        params.put("inapp_purchase_data", extra);
        params.put("inapp_data_signature", purchase.getSignature());
        params.put("secret", "YOUR_API_SECRET");
        HttpRestClient.post(ApiDomains.getApiUrl("/callback/autoCreateOrder"), new RequestParams(AppUtils.textParams(params)),
                new TypedJsonResponseHandler(PayData.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        PurchaseManager.this.purchasing = false;
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse res) {
                        // A result of 1 means the server accepted the order; after that the stored
                        // purchase JSON, signature and charge number are cleared.
                        if (res.getResult() == 1) {
                            try {

                                PurchaseManager.this.purchasing = true;
                                if(PurchaseManager.this.listener!=null){
                                    PurchaseManager.this.listener.onSuccess();
                                }
                                Analytics.logEvent("analy_pay_consume");

                                UserLoginInfo.getInstance().getSpUtils().put("key_originalJson", "");
                                UserLoginInfo.getInstance().getSpUtils().put("key_signature", "");
                                UserLoginInfo.getInstance().getSpUtils().put("key_Charge_no", "");


                            } catch (Exception e) {
                                // An exception in the success steps is only logged, so the stored
                                // keys may stay uncleared.
                                Logger.getInstance().error("TAG", e);
                            }
                        } else {
                            PurchaseManager.this.purchasing = false;

                            AppUtils.showMessage(res.getMsg());
                        }
                    }
                });
    }

    /**
     * Posts a message to the server's pay-error endpoint with an order id made of a fixed prefix
     * and the current time in milliseconds. Both the response and any exception are ignored.
     */
    private  void reportPayError(String errInfo, String code) {
        try {
            Map<String, Object> params = AppUtils.buildAuthParams();
            params.put("uid", "" + UserLoginInfo.getInstance().getUid());
            params.put("orderid", "xdf" + System.currentTimeMillis());
            params.put("reason", errInfo);
            params.put("code",code);
            HttpRestClient.post(ApiDomains.getApiUrl("/message/payerrmsg"), new RequestParams(AppUtils.textParams(params)),
                    new TypedJsonResponseHandler(IMGiftBeanResponse.class) {

                        @Override
                        public void onFailure(Throwable error) {
                        }

                        @Override
                        public void onSuccess(HttpBaseResponse res) {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Nothing happens with a null client; a null purchase throws when its token is read.
     */
    public  void consumePurchase(Purchase purchase, BillingClient billingClient) {
        if(billingClient==null){
            return;
        }
        Log.e("Purchase", " Purchase  888 " );
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        // Code 0 is BillingResponseCode.OK: the purchase is reported, sent to the
                        // server, and logged with a price of 0.0 USD.
                        if (billingResult.getResponseCode() == 0) {
                            Log.e("Purchase", " Purchase  9999 " );
                            reportPayError("repair success", "0");
                            createOrder(purchase);

                            TenjinReporter.reportTransaction(VISOApplication.getAppContext(), purchase, 0.0, "USD");
                            PurchaseManager.this.logPurchaseEvent(purchase, 0.0, "USD");
                        } else if (billingResult.getResponseCode() == 8) {

                            UserLoginInfo.getInstance().getSpUtils().put("key_originalJson", "");
                            UserLoginInfo.getInstance().getSpUtils().put("key_signature", "");
                        } else {
                            Log.e("Purchase", " Purchase  1010 " );
                            Analytics.logEvent("analy_pay_buy_failed");
                        }
                    }
                }
        );
    }

    /**
     * True only when nothing has been bought and the signup time lies within the last 86400
     * seconds (one day). With now = 1,000,000 and a signup at 950,000, 950,000 > 913,600 and
     * 950,000 < 1,000,000 give true. A missing signup time reads as 0 and gives false, as does a
     * signup in the current second.
     */
    public boolean isEligibleForFirstPurchase() {
        SpUtils spUtils = UserLoginInfo.getInstance().getSpUtils();
        if (spUtils == null) {
            Log.w(TAG, "no sp utils");
            return false;
        }

        long now = currentTimeSeconds();
        long registerTime = (long)spUtils.get("pay_signup_time", 0L);
        boolean paied = (boolean) spUtils.get("pay_purchased", false);
        if (paied) {
            return false;
        }
        // 小于1天
        return registerTime > now - 86400 && registerTime < now;
    }

    // set first_purchase false when purchase
    public void logPurchaseEvent(Purchase purchase, double price, String original_price_currency) {
        // A null purchase logs nothing.
        if (purchase == null) {
            Log.d(TAG, "xdf purchase is null");
            return;
        }

        // Scales to micro units and truncates toward zero; for example 2.5 becomes 2,500,000.
        long price_microunit = (long)(price * 1000000);
        String product_id = "";
        // Only the first product id is reported; a purchase with no products reports an empty id.
        if(!purchase.getProducts().isEmpty()){
            product_id = purchase.getProducts().get(0);
        }


        Bundle param = new Bundle();
        param.putDouble("value", price);
        param.putString("currency", original_price_currency);
        param.putString("transaction_id", purchase.getOrderId());
        param.putString("item_id", product_id);
        param.putDouble("amountmicros", price_microunit);
        param.putString("currencycode", original_price_currency);
        param.putString("orderid", purchase.getOrderId());
        param.putString("productid", product_id);
        param.putString("userid", "" + UserLoginInfo.getInstance().getUid());

       FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getContext());

        firebaseAnalytics.logEvent("analy_pay_payment_info", param);
        firebaseAnalytics.logEvent("analy_pay_buy_sucess", param);

        // markPurchased sets the purchased flag, so isEligibleForFirstPurchase is false afterwards
        // and the first-buy event is logged once per stored flag.
        if (isEligibleForFirstPurchase()) {
            Log.d(TAG, "xdf log first purchase to GA");
            firebaseAnalytics.logEvent("analy_pay_first_buy", param);
            markPurchased();
        }
    }

    /**
     * Stores the time in seconds, the unit that isEligibleForFirstPurchase compares against.
     */
    public void recordSignupTime() {
        Log.d(TAG, "xdf log signup");
        long now = currentTimeSeconds();
        SpUtils spUtils = UserLoginInfo.getInstance().getSpUtils();
        if (spUtils == null) {
            Log.w(TAG, "no sp utils");
            return;
        }

        spUtils.put("pay_signup_time", now);

    }

    /**
     * The callback is stored before the null check, so even with a null purchase it replaces the
     * earlier one and is the one a later createOrder success calls.
     */
    public void saveTransactionNo(Purchase purchase, PurchaseCallback listener) {
        this.listener = listener;
        if(purchase==null){
            return;
        }
        Map<String, Object> params = AppUtils.buildAuthParams();

        String purchaseData = purchase.getOriginalJson();
        ChageNo chageNo = new ChageNo();
        chageNo.setCharge_no((String) UserLoginInfo.getInstance().getSpUtils().get("key_Charge_no", ""));


        // Builds the same double-encoded developerPayload body as createOrder.
        String extra = null;
        if(purchaseData!=null && purchaseData.length() >1 ){
            extra = purchaseData.substring(0,purchaseData.length()-1);
            extra = extra + ",\"developerPayload\":"+ JSON.toJSONString(JSON.toJSONString(chageNo))+"}";
        }
        params.put("inapp_purchase_data", extra);
        params.put("inapp_data_signature", purchase.getSignature());
        params.put("secret", "YOUR_API_SECRET");
        HttpRestClient.post(ApiDomains.getApiUrl("/callback/save_transaction_no"), new RequestParams(AppUtils.textParams(params)),
                new TypedJsonResponseHandler(HttpBaseResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse res) {
                        // Unlike createOrder, this neither changes the purchasing flag nor clears
                        // stored keys; only a rejected request shows the server's message.
                        if (res.getResult() != 1) {
                            AppUtils.showMessage(res.getMsg());
                        }
                    }
                });
    }

    /**
     * With no SpUtils available nothing is stored, so the first-buy event can be logged again.
     */
    public void markPurchased() {
        Log.d(TAG, "xdf set purchased");
        SpUtils spUtils = UserLoginInfo.getInstance().getSpUtils();
        if (spUtils == null) {
            Log.w(TAG, "no sp utils");
            return;
        }

        spUtils.put("pay_purchased", true);
    }
}
