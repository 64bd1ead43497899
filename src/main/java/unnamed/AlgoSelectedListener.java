/*
 * Handles picks in the algorithm spinner. It stores the position in Settings.algorithm, refills
 * the three credential fields from that position's set, enables saving, and shows a warning when
 * position 1 is picked.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class AlgoSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingsFragment fragment;

    AlgoSelectedListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A callback that reports the position already stored changes nothing and leaves saving
        // disabled, as when the spinner first shows its restored selection.
        if (Settings.algorithm != position) {
            // This is set before the fields are refilled, so the text watchers fired by setText
            // compare against the newly chosen set and find the text unchanged.
            Settings.algorithm = position;
            if (position == 0) {
                this.fragment.urlField.setText(Settings.poolUrl);
                this.fragment.userField.setText(Settings.workerName);
                this.fragment.passwordField.setText(Settings.workerPassword);
            } else if (position == 1) {
                this.fragment.urlField.setText(Settings.altPoolUrl);
                this.fragment.userField.setText(Settings.altWorkerName);
                this.fragment.passwordField.setText(Settings.altWorkerPassword);
            }
            SettingsFragment.setSaveEnabled(true);
            if (Settings.algorithm == 1) {
                this.fragment.showWarningDialog();
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }
}
