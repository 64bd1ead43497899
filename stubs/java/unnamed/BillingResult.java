/*
 * Part of the billing stand-in (see BillingService): whether a purchase went through.
 */
package unnamed;

public final class BillingResult {
    private final boolean success;

    public BillingResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
