/*
 * Wraps one Play Billing ProductDetails with the offer token and price values chosen from it. The
 * object is immutable: every field is final and is set only by the constructor. getProductId reads
 * through to the wrapped details, while the price getters return the values passed in.
 */
package com.qy.viso.common.bean.pay;

import com.android.billingclient.api.ProductDetails;

/**
 * A store product as Google Play returned it, with the offer chosen for purchase and its price.
 */
public class GoogleBillingProduct {
    private final ProductDetails productDetails;
    private final String offerToken;
    private final String formattedPrice;
    /**
     * The price in millionths of the currency unit, following the Play Billing micros convention;
     * for example, 4990000 stands for 4.99.
     */
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public GoogleBillingProduct(ProductDetails productDetails, String offerToken, String formattedPrice,
                                long priceAmountMicros, String priceCurrencyCode) {
        this.productDetails = productDetails;
        this.offerToken = offerToken;
        this.formattedPrice = formattedPrice;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public String getProductId() {
        // productDetails must be non-null here, because the call dereferences it with no check.
        return productDetails.getProductId();
    }

    public String getOfferToken() {
        return offerToken;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
