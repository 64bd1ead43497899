/*
 * Positive-button handler for the pro dialog. It dismisses the dialog, then tries the store app
 * link and, if no activity can handle that, the web store page. If neither link resolves, nothing
 * opens.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class ProOkListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ProOkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        if(!MarketLauncher.tryOpenUri(activity,
                "market://details?id=" + "com.example.bitcoinminer.pro")) {
            MarketLauncher.tryOpenUrl(activity, "https://play.google.com/store/apps/details?id=" +
                    "com.example.bitcoinminer.pro");
        }
    }
}
