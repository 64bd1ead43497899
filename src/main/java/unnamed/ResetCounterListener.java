/*
 * Click handler that dismisses its dialog and sets the "s10" exit counter to 0. The next counted
 * exit in ExitThread then stores 1, not the 2 that an absent key gives.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public final class ResetCounterListener implements View.OnClickListener {
    private final Dialog dialog;

    public ResetCounterListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        SharedPreferences prefs = PrefsProvider.getPrefs(AppContextHolder.appContext);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putLong("s10", 0L);
            editor.commit();
        }
    }
}
