/*
 * Turns Google Play Billing product data into GoogleBillingProduct objects and builds the
 * parameter objects used to launch a purchase. queryProductDetails sends the non-empty ids as one
 * asynchronous request; in the callback toProductList maps each ProductDetails through
 * toGoogleProduct, drops those without a usable offer, and passes the list plus the unfetched
 * products to the listener. One-time products use their first one-time offer; subscriptions prefer
 * the offer with no offer id and take the price of their last pricing phase.
 */
package billing.purchase;

import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.qy.viso.common.bean.pay.GoogleBillingProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BillingUtils {

    public static BillingFlowParams buildBillingFlowParams(GoogleBillingProduct googleProduct, String userId) {
        BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(googleProduct.getProductDetails());

        // Only a non-null, non-empty token is set; otherwise the builder is left without an offer
        // token.
        if(googleProduct.getOfferToken()!=null && googleProduct.getOfferToken().length()>0){
            productParamsBuilder.setOfferToken(googleProduct.getOfferToken());
        }

        return BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productParamsBuilder.build()))
                .setObfuscatedAccountId(userId).build();
    }

    public static PendingPurchasesParams buildQueryPurchasesParams() {
        return PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
    }

    public static QueryPurchasesParams buildConsumeParams(String purchaseToken) {
        return QueryPurchasesParams.newBuilder()
                .setProductType(purchaseToken)
                .build();
    }


    /**
     * Keys by product id; if two products share an id, the later one in the list wins. A null list
     * throws NullPointerException in the loop.
     */
    public static Map<String, GoogleBillingProduct> toProductMap(List<GoogleBillingProduct> list) {
        Map<String, GoogleBillingProduct> map = new HashMap<>();
        for (GoogleBillingProduct product: list) {
            map.put(product.getProductId(), product);
        }
        return map;
    }

    /**
     * Provides product details to listeners.
     */
    public interface ProductListener{
        /**
         * Callback method for providing product details.
         * @param billingResult Billing result.
         * @param prodDetailsList Product details.
         */
        void onProductDetails(BillingResult billingResult, List<GoogleBillingProduct> prodDetailsList, List purchaseList);
    }

    /**
     * Products for which toGoogleProduct returns null are left out, so the result can be shorter
     * than the details list.
     */
    private static List<GoogleBillingProduct> toProductList( QueryProductDetailsResult skuDetailsResult){
        List<GoogleBillingProduct> list = new ArrayList<>();
        for (ProductDetails detail: skuDetailsResult.getProductDetailsList()) {
            GoogleBillingProduct p = toGoogleProduct(detail);
            if (p != null){
                list.add(p);
            }
        }
        return list;
    }
    /**
     * Retrieves products details from Google PlayStore and notifies the listener.
     */
    public static void queryProductDetails(BillingClient billingClient,
                                           List<String> productIDs,
                                           String productType,
                                           ProductListener listener) {
        // Null or empty ids are skipped; all remaining ids get the same productType.
        List<QueryProductDetailsParams.Product > productList = new ArrayList<>();
        for (String id: productIDs) {
            if(id!=null && id.length()!=0){
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(productType).build());
            }
        }

        // The listener receives the converted products and the ids the service could not fetch.
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(),
                (billingResult, result) -> listener.onProductDetails(billingResult, toProductList(result), result.getUnfetchedProductList())
        );
    }

    /**
     * Returns null when no offer or price can be found, which toProductList then skips.
     */
    private static GoogleBillingProduct toGoogleProduct(ProductDetails detail){
        if("inapp".equals(detail.getProductType())){
            ProductDetails.OneTimePurchaseOfferDetails offer = null;
            List<ProductDetails.OneTimePurchaseOfferDetails> offers = detail.getOneTimePurchaseOfferDetailsList();

            // Prefers the first entry of the offer list and falls back to the single-offer getter
            // only when that list is null or empty.
            if(offers != null && !offers.isEmpty()){
                offer = offers.get(0);
            }else{

                offer = detail.getOneTimePurchaseOfferDetails();
            }

            if(offer == null){
                return null;
            }

            return new GoogleBillingProduct(detail, offer.getOfferToken(),
                    offer.getFormattedPrice(), offer.getPriceAmountMicros(),
                    offer.getPriceCurrencyCode());
        }else {
            // Any product type other than "inapp" is handled as a subscription.
            List<ProductDetails.SubscriptionOfferDetails>   offers = detail.getSubscriptionOfferDetails();
            ProductDetails.SubscriptionOfferDetails offer = null;
            // Defaults to the first offer, then replaces it with the first offer whose id is null,
            // which in Play Billing is the base plan with no promotional offer.
            if(offers!=null && (!offers.isEmpty())){
                offer = offers.get(0);
                for (ProductDetails.SubscriptionOfferDetails off: offers) {
                    if(off.getOfferId() == null){
                        offer = off;
                        break;
                    }
                }
            }else {
                // A subscription with no offers gives no product.
                return null;
            }
            List<ProductDetails.PricingPhase> pricingList = offer.getPricingPhases().getPricingPhaseList();


            if(pricingList==null || pricingList.isEmpty()){
                return null;
            }
            // Takes the last phase, which is the recurring price after any introductory phases;
            // for phases [free trial, 4.99 per month] the 4.99 phase is used.
            ProductDetails.PricingPhase price =  pricingList.get(pricingList.size()-1);


            return new GoogleBillingProduct(detail, offer.getOfferToken(),
                    price.getFormattedPrice(), price.getPriceAmountMicros(),
                    price.getPriceCurrencyCode());
        }
    }
}
