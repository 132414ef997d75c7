package billing.purchase;

import com.android.billingclient.api.a0_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.r_2;
import com.android.billingclient.api.s_2;
import com.android.billingclient.api.y_2;
import com.android.billingclient.api.z_2;
import com.qy.viso.common.bean.pay.GoogleBillingProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers that build billing request parameters and map query results to GoogleBillingProduct.
 */
public abstract class BillingUtils {

    public static h_2 buildBillingFlowParams(GoogleBillingProduct googleProduct, String userId) {
        h_2.b_2.a_2 productParamsBuilder = h_2.b_2.b().c(googleProduct.getProductDetails());

        // The offer token is only set when non-empty. With a null or empty token, none is set.
        if(googleProduct.getOfferToken()!=null && googleProduct.getOfferToken().length()>0){
            productParamsBuilder.b(googleProduct.getOfferToken());
        }

        // Exactly one product per flow, and userId is passed along with it.
        return h_2.b().c(Collections.singletonList(productParamsBuilder.a()))
                .b(userId).a();
    }

    public static r_2 buildQueryPurchasesParams() {
        return r_2.c().b().a();
    }

    public static a0_2 buildConsumeParams(String purchaseToken) {
        return a0_2.b()
                .b(purchaseToken)
                .a();
    }


    /**
     * With duplicate product ids the later entry wins. A null list throws.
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
        void onProductDetails(j_2 billingResult, List<GoogleBillingProduct> prodDetailsList, List purchaseList);
    }

    /**
     * Details that toGoogleProduct rejects are dropped, so the list can be shorter than the query
     * result.
     */
    private static List<GoogleBillingProduct> toProductList( z_2 skuDetailsResult){
        List<GoogleBillingProduct> list = new ArrayList<>();
        for (s_2 detail: skuDetailsResult.a()) {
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
    public static void queryProductDetails(d_2 billingClient,
                                           List<String> productIDs,
                                           String productType,
                                           ProductListener listener) {
        // Null or empty ids are skipped. All remaining ids are queried with the same productType.
        List<y_2.b_2 > productList = new ArrayList<>();
        for (String id: productIDs) {
            if(id!=null && id.length()!=0){
                productList.add(y_2.b_2.b().b(id).c(productType).a());
            }
        }

        // The listener gets the mapped products and also the raw result.b() list.
        billingClient.g(y_2.a().b(productList).a(),
                (billingResult, result) -> listener.onProductDetails(billingResult, toProductList(result), result.b())
        );
    }

    /**
     * Returns null when no usable offer or price exists; toProductList drops those.
     */
    private static GoogleBillingProduct toGoogleProduct(s_2 detail){
        // For "inapp" it takes the first entry of detail.b(). If that list is null or empty, it
        // falls back to detail.a().
        if("inapp".equals(detail.d())){
            s_2.b_2 offer = null;
            List<s_2.b_2> offers = detail.b();

            if(offers != null && !offers.isEmpty()){
                offer = offers.get(0);
            }else{

                offer = detail.a();
            }

            if(offer == null){
                return null;
            }

            return new GoogleBillingProduct(detail, offer.b(),
                    offer.a(), offer.d(),
                    offer.c());
        }else {
            // Otherwise it prefers the first offer whose a() is null, and if there is none it
            // takes the first offer. Example: offers [X with a()="p", Y with a()=null] selects Y.
            // No offers gives null.
            List<s_2.e_2>   offers = detail.e();
            s_2.e_2 offer = null;
            if(offers!=null && (!offers.isEmpty())){
                offer = offers.get(0);
                for (s_2.e_2 off: offers) {
                    if(off.a() == null){
                        offer = off;
                        break;
                    }
                }
            }else {
                return null;
            }
            List<s_2.c_2> pricingList = offer.c().a();


            if(pricingList==null || pricingList.isEmpty()){
                return null;
            }
            // Takes the last pricing entry. Example: [p1, p2, p3] uses p3.
            s_2.c_2 price =  pricingList.get(pricingList.size()-1);


            return new GoogleBillingProduct(detail, offer.b(),
                    price.a(), price.c(),
                    price.b());
        }
    }
}
