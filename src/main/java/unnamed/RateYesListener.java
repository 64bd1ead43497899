/*
 * Rate button handler. It dismisses the dialog and opens the app's store page, trying the store
 * app first and the web page otherwise. It then sets "s9", so ExitThread stops counting exits
 * under "s10".
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public final class RateYesListener implements View.OnClickListener {
    private final Dialog dialog;

    public RateYesListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        MarketLauncher.openStoreLink(
                AppContextHolder.appContext,
                "market://details?id=com.example.bitcoinminer",
                "https://play.google.com/store/apps/details?id=com.example.bitcoinminer"
        );
        // "s9" is set even when no store page could be opened, because openStoreLink does not
        // report whether it succeeded.
        SharedPreferences prefs = PrefsProvider.getPrefs(AppContextHolder.appContext);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putBoolean("s9", true);
            editor.commit();
        }
    }
}
