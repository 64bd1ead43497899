/*
 * Handles the exit dialog's Yes button: stores the "skip" checkbox state under "s8", closes the
 * dialog and starts the shutdown through ExitDialogHelper.exitApp.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;

final class ExitYesListener implements View.OnClickListener {
    private final SharedPreferences prefs;
    private final MainActivity activity;

    ExitYesListener(SharedPreferences prefs, MainActivity activity) {
        this.prefs = prefs;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CheckBox checkbox = (CheckBox) ExitDialogHelper.exitDialog.findViewById(R.id.skip);
        boolean isChecked = checkbox.isChecked();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("s8", isChecked);
        // commit writes synchronously, so the choice is on disk before ExitThread later calls
        // System.exit.
        editor.commit();
        ExitDialogHelper.exitDialog.cancel();
        ExitDialogHelper.exitApp(activity);
    }
}
