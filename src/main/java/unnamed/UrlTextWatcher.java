/*
 * Copies every edit of the pool URL field into the URL slot chosen by Settings.algorithm. It
 * enables saving when the text differs from what is stored; the before and after callbacks do
 * nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class UrlTextWatcher implements TextWatcher {
    final SettingsFragment fragment;

    UrlTextWatcher(SettingsFragment settingsFragment) {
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
        // The sequence is the field's full text, so the stored URL is replaced as a whole on each
        // keystroke.
        String text = charSequence.toString();
        // Settings.algorithm picks the credential set: 0 writes the main URL, 1 writes the alt
        // URL, and any other value ignores the edit.
        if (Settings.algorithm == 0) {
            // Text equal to the stored value, such as the value AlgoSelectedListener puts back
            // with setText, changes nothing; Settings.poolUrl must not be null.
            if (!Settings.poolUrl.equals(text)) {
                Settings.poolUrl = text;
                SettingsFragment.setSaveEnabled(true);
            }
        } else if (Settings.algorithm == 1){
            if (!Settings.altPoolUrl.equals(text)) {
                Settings.altPoolUrl = text;
                SettingsFragment.setSaveEnabled(true);
            }
        }
    }
}
