/*
 * Handles the exit dialog's No button: stores the state of its "skip" checkbox under "s8" and
 * closes the dialog, leaving the app running.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.justanothertry.bitcoinminer.R;

final class ExitNoListener implements View.OnClickListener {
    private final SharedPreferences prefs;

    ExitNoListener(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public final void onClick(View view) {
        // The checkbox is found through ExitDialogHelper.exitDialog, so that field must be set
        // before a click arrives.
        CheckBox checkbox = (CheckBox) ExitDialogHelper.exitDialog.findViewById(R.id.skip);
        boolean isChecked = checkbox.isChecked();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("s8", isChecked);
        editor.commit();
        ExitDialogHelper.exitDialog.cancel();
    }
}
