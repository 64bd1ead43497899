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
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        String s6 = charSequence.toString();
        // Settings.algorithm picks the credential set: 0 writes workerName, 1 writes
        // altWorkerName, and other values ignore the edit.
        if (Settings.algorithm == 0) {
            // Text equal to the stored value changes nothing, so reloading the field with setText
            // does not enable save.
            if (!Settings.workerName.equals(s6)) {
                Settings.workerName = s6;
                SettingsFragment.setSaveEnabled(true);
            }
        } else if (Settings.algorithm == 1) {
            if (!Settings.altWorkerName.equals(s6)) {
                Settings.altWorkerName = s6;
                SettingsFragment.setSaveEnabled(true);
            }
        }
    }
}
