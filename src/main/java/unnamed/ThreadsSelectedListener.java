/*
 * Stores the thread spinner's position directly as Settings.threads and enables saving, but only
 * when the position differs from the stored one; losing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ThreadsSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingsFragment fragment;

    ThreadsSelectedListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (Settings.threads != position) {
            Settings.threads = position;
            SettingsFragment.setSaveEnabled(true);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }
}
