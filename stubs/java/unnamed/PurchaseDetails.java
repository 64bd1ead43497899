/*
 * Part of the billing stand-in (see BillingService): what was bought, as extras.
 */
package unnamed;

import android.os.Bundle;

public final class PurchaseDetails {
    public final Bundle extras;

    public PurchaseDetails(Bundle extras) {
        this.extras = extras;
    }
}
