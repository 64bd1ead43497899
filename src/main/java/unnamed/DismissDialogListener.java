/*
 * Closes the dialog it was built with when its view is clicked; SettingsFragment attaches it to
 * the warning dialog's OK button.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final SettingsFragment fragment;
    private final Dialog dialog;

    DismissDialogListener(SettingsFragment settingsFragment, Dialog dialog) {
        this.fragment = settingsFragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
