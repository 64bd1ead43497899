/*
 * Part of the billing stand-in (see BillingService): the billing service's listener type.
 */
package unnamed;

public interface PurchaseListener {
    void onPurchaseResult(BillingResult result, PurchaseDetails details);
}
