// Stand-in for the Google Play Store app and its billing service, which BillingClient talks to: it
// lists the products it was given (the app's server sets them up, as a developer does in the Play
// Console) and answers unpaid. A purchase screen it opens stays open until a test's own call pays
// or cancels it; only then does the app hear of it. It signs nothing: a server checks a purchase
// with the store by its token (purchase(token)), as with Google's purchases API.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class GooglePlayStore {
    /** A purchase the store made, and whether the app consumed (in-app) or acknowledged (subscription) it. */
    private static final class Record {
        final Purchase purchase;
        final String productType;
        boolean consumed;
        boolean acknowledged;

        Record(Purchase purchase, String productType) {
            this.purchase = purchase;
            this.productType = productType;
        }
    }

    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final Map<String, Record> purchases = new LinkedHashMap<>();
    private static BillingClient flowClient;
    private static BillingFlowParams flow;

    private GooglePlayStore() {
    }

    /** Lists a product ("inapp" or "subs") at its price, or replaces it. */
    public static synchronized void addProduct(String productId, String productType, long priceAmountMicros, String currencyCode) {
        products.put(productId, new ProductDetails(productId, productType, priceAmountMicros, currencyCode));
    }

    /** The product of the purchase screen now open, or null. */
    public static synchronized String openProductId() {
        return flow == null ? null : flow.products.get(0).productDetails.getProductId();
    }

    /**
     * The user pays on the open purchase screen: the store records the purchase and the app hears
     * of it, unless the client that opened the screen has ended its connection meanwhile.
     */
    public static Purchase completePurchase() {
        BillingClient client;
        Purchase purchase;
        synchronized (GooglePlayStore.class) {
            if (flow == null) return null;
            ProductDetails product = flow.products.get(0).productDetails;
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18).toUpperCase())
                        .put("packageName", flowClient.packageName)
                        .put("productId", product.getProductId())
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", UUID.randomUUID().toString().replace("-", ""))
                        .put("obfuscatedAccountId", flow.obfuscatedAccountId == null ? "" : flow.obfuscatedAccountId)
                        .put("quantity", 1)
                        .put("acknowledged", false);
                purchase = new Purchase(json.toString(), "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            purchases.put(purchase.getPurchaseToken(), new Record(purchase, product.getProductType()));
            client = flowClient;
            flow = null;
            flowClient = null;
        }
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        BillingClient.post(() -> {
            if (client.isReady()) client.listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), list);
        });
        return purchase;
    }

    /** The user backs out of the open purchase screen. */
    public static boolean cancelPurchase() {
        BillingClient client;
        synchronized (GooglePlayStore.class) {
            if (flow == null) return false;
            client = flowClient;
            flow = null;
            flowClient = null;
        }
        BillingClient.post(() -> client.listener.onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return true;
    }

    /** The purchase the store made with this token (consumed or not), or null: what a server checks. */
    public static synchronized Purchase purchase(String purchaseToken) {
        Record record = purchaseToken == null ? null : purchases.get(purchaseToken);
        return record == null ? null : record.purchase;
    }

    /** A new device: the store forgets its purchases and any open purchase screen; products stay. */
    public static synchronized void reset() {
        purchases.clear();
        flow = null;
        flowClient = null;
    }

    static synchronized ProductDetails product(String productId, String productType) {
        ProductDetails details = products.get(productId);
        return details != null && details.getProductType().equals(productType) ? details : null;
    }

    static synchronized BillingResult openFlow(BillingClient client, BillingFlowParams params) {
        if (params.products.size() != 1 || params.products.get(0).productDetails == null
                || products.get(params.products.get(0).productDetails.getProductId()) == null) {
            return new BillingResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Item unavailable");
        }
        String productId = params.products.get(0).productDetails.getProductId();
        for (Record record : purchases.values()) {
            if (record.purchase.getProducts().contains(productId) && !record.consumed) {
                return new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
            }
        }
        flowClient = client;
        flow = params;
        return new BillingResult(BillingClient.BillingResponseCode.OK, "");
    }

    /** Purchases of the type the device owns: in-app ones not yet consumed, subscriptions. */
    static synchronized List<Purchase> owned(String productType) {
        List<Purchase> owned = new ArrayList<>();
        for (Record record : purchases.values()) {
            if (record.productType.equals(productType) && !record.consumed) owned.add(current(record));
        }
        return owned;
    }

    static synchronized boolean consume(String purchaseToken) {
        Record record = purchaseToken == null ? null : purchases.get(purchaseToken);
        if (record == null || record.consumed || !"inapp".equals(record.productType)) return false;
        record.consumed = true;
        return true;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        Record record = purchaseToken == null ? null : purchases.get(purchaseToken);
        if (record == null || record.consumed) return false;
        record.acknowledged = true;
        return true;
    }

    /** The purchase as the store reports it now (acknowledged or not). */
    private static Purchase current(Record record) {
        try {
            JSONObject json = new JSONObject(record.purchase.getOriginalJson()).put("acknowledged", record.acknowledged);
            return new Purchase(json.toString(), record.purchase.getSignature());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
