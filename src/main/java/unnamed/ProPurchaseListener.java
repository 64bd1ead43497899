/*
 * Reacts to a purchase result. When the purchase succeeds and its extras hold "disable_ad", it
 * hands AdManager the bad-URL error string, which makes AdManager.showAd return early while that
 * is the last recorded error. It also sets "s25" to false.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import com.justanothertry.bitcoinminer.activity.MainActivity;

public final class ProPurchaseListener implements PurchaseListener {
    private final MainActivity activity;

    public ProPurchaseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPurchaseResult(BillingResult result, PurchaseDetails details) {
        if (result.isSuccess() && details.extras.containsKey("disable_ad")) {
            Activity activity = this.activity;
            // handleAdError also calls Settings.saveAll, so Settings.prefs must already be set.
            AdManager.handleAdError(activity, activity.getResources().getString(android.R.string.httpErrorBadUrl));
            SharedPreferences prefs = PrefsProvider.getPrefs(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("s25", false);
            editor.commit();
        }
    }
}
