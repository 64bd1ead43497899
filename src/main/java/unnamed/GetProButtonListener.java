package unnamed;

import android.app.Activity;
import android.view.View;

import com.justanothertry.bitcoinminer.utils.AppInstallationReceiver;

/**
 * Closes the get pro dialog, watches app installs and opens the store on apps to install
 */
final class GetProButtonListener implements View.OnClickListener {
    private final Activity activity;

    GetProButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityHolder.currentDialog.dismiss();
        AppInstallationReceiver.startWatching(activity);
        MarketLauncher.openStoreLink(activity, "market://search?q=miner&c=apps",
                "https://play.google.com/store/search?q=miner&c=apps");
    }
}
