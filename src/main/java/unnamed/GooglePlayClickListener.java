/*
 * Opens this app's store page when the settings screen's store button is clicked. It passes the
 * activity, an app-scheme link and a web link for the same page to MarketLauncher.openStoreLink.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

final class GooglePlayClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    GooglePlayClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String link = "market://details?id=com.justanothertry.bitcoinminer";
        String fallbackLink = "https://play.google.com/store/apps/details?id=com.justanothertry.bitcoinminer";
        Activity activity = fragment.getActivity();

        MarketLauncher.openStoreLink(activity, link, fallbackLink);
    }
}
