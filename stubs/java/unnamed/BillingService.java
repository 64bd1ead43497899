/*
 * Stand-in for the billing service, which no registry serves. It answers unpaid: nothing is ever
 * bought through it, and only a test's own reportPurchase call hands a purchase to the listener.
 */
package unnamed;

public final class BillingService {
    private static PurchaseListener listener;

    public static void setPurchaseListener(PurchaseListener purchaseListener) {
        listener = purchaseListener;
    }

    /**
     * For tests only: reports a purchase result to the registered listener
     */
    public static void reportPurchase(BillingResult result, PurchaseDetails details) {
        if (listener != null) {
            listener.onPurchaseResult(result, details);
        }
    }
}
