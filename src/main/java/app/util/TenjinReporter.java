/*
 * Reports a completed billing purchase to the Tenjin SDK. The purchase's product ids are joined
 * into one comma-separated string and sent with a fixed quantity of 1 and the given amount as unit
 * price.
 */
package app.util;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.tenjin.android.TenjinSDK;

import java.util.List;

public abstract class TenjinReporter {

	private static String joinList(List<String> strings) {
		// Null or empty input gives "". Otherwise commas go only between items, e.g. ["a","b"]
		// becomes "a,b".
		String joinedStr = "";
		StringBuilder builder = new StringBuilder();

		if (strings != null && strings.size() > 0) {
			for (int i = 0; i < strings.size(); i++) {
				if (i < strings.size() - 1) {
					builder.append(strings.get(i));
					builder.append(",");
				} else
					builder.append(strings.get(i));
			}
			joinedStr = builder.toString();
		}
		return joinedStr;
	}

	public static void reportTransaction(Context context, Purchase purchase, Double amount, String currency) {
		String productId = joinList(purchase.getProducts());
		int productQuantity= 1; // Number of product being purchased
		// Unboxing a null amount throws a NullPointerException here.
		double productUnitPrice = amount;
		// The purchase's original JSON is passed as the transaction id, and its signature as the
		// receipt.
		String transactionId = purchase.getOriginalJson();
		String receiptBase64 = purchase.getSignature();
		TenjinSDK.getInstance(context, "YOUR_TENJIN_API_KEY").transaction(productId, currency, productQuantity,
				productUnitPrice, transactionId, receiptBase64);
	}
}
