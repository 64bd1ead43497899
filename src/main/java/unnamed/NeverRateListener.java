/*
 * Click handler that sets "s9" to true, which stops ExitThread counting exits under "s10", and
 * then dismisses its dialog. AppContextHolder.appContext must be set before the click.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public final class NeverRateListener implements View.OnClickListener {
    private final Dialog dialog;

    public NeverRateListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences prefs = PrefsProvider.getPrefs(AppContextHolder.appContext);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putBoolean("s9", true);
            editor.commit();
        }
        dialog.dismiss();
    }
}
