/*
 * Notified by PurchaseManager when the server accepts an order.
 */
package billing.purchase;

public interface PurchaseCallback {
    void onSuccess();
}
