/*
 * Toggles mining from the start/stop button. While mining, it calls resetMining. Otherwise it
 * checks connectivity and the trial state, then starts the miner with the pool settings for
 * Settings.algorithm and switches the button and the mining flag. With no network, only a log
 * message is added.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;

final class StartStopListener implements View.OnClickListener {

    final MiningFragment fragment;

    StartStopListener(MiningFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (MiningFragment.mining) {
            MiningFragment.resetMining((MainActivity) this.fragment.getActivity());
        } else {
            Context context = this.fragment.getActivity().getApplicationContext();
            boolean isNetworkAvailable;
            // A null context skips the connectivity check and counts as connected.
            if (context == null) {
                isNetworkAvailable = true;
            } else {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // A network that is still connecting counts as available.
                isNetworkAvailable = (networkInfo != null && networkInfo.isConnectedOrConnecting());
            }

            if (isNetworkAvailable) {
                SharedPreferences prefs = PrefsProvider.getPrefs(context);
                // When s21 is true, the trial timer is neither initialized nor checked.
                if (!prefs.getBoolean("s21", false)) {
                    this.fragment.getActivity();
                    TrialTimer.init();
                }
                // An expired trial with s21 false does nothing here: no message is added and the
                // button is unchanged.
                if (!TrialTimer.isTrialExpired() || prefs.getBoolean("s21", false)) {
                    // 0 picks scrypt with the main pool settings; any other value picks sha256d
                    // with the alt settings.
                    if (Settings.algorithm == 0) {
                        // One is added to Settings.threads, so a setting of 1 launches with
                        // --threads=2.
                        Miner.startMining((MainActivity) this.fragment.getActivity(), "scrypt", Settings.poolUrl, Settings.workerName, Settings.workerPassword, Settings.threads + 1);
                    } else {
                        Miner.startMining((MainActivity) this.fragment.getActivity(), "sha256d", Settings.altPoolUrl, Settings.altWorkerName, Settings.altWorkerPassword, Settings.threads + 1);
                    }
                    // Set as soon as startMining returns, while the process is still being
                    // launched on MinerThread.
                    MiningFragment.startStopButton.setText(this.fragment.getActivity().getString(R.string.stop));
                    MiningFragment.mining = true;
                }
            } else {
                MiningFragment.addMessageToLog(this.fragment.getActivity().getResources().getString(R.string.no_internet_connection));
            }
        }
    }
}
