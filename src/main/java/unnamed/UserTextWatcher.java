/*
 * Copies every edit of the user field into the worker name chosen by Settings.algorithm. It
 * enables saving when the text differs from what is stored; the before and after callbacks do
 * nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class UserTextWatcher implements TextWatcher {
    final SettingsFragment fragment;

    UserTextWatcher(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The sequence is the field's full text, so the stored name is replaced as a whole on each
        // keystroke.
        String text = charSequence.toString();
        // Settings.algorithm picks the credential set: 0 writes workerName, 1 writes
        // altWorkerName, and other values ignore the edit.
        if (Settings.algorithm == 0) {
            // Text equal to the stored value, such as the value AlgoSelectedListener puts back
            // with setText, changes nothing; Settings.workerName must not be null.
            if (!Settings.workerName.equals(text)) {
                Settings.workerName = text;
                SettingsFragment.setSaveEnabled(true);
            }
        } else if (Settings.algorithm == 1) {
            if (!Settings.altWorkerName.equals(text)) {
                Settings.altWorkerName = text;
                SettingsFragment.setSaveEnabled(true);
            }
        }
    }
}
