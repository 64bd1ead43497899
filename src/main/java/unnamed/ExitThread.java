/*
 * Shuts the app down on a background thread. It bumps the "s10" and "s23" exit counters unless
 * their flags "s9" and "s22" are set. It then stops mining, cancels the ad alarm, saves the trial
 * state, waits one second, finishes the activity and ends the process.
 */
package unnamed;

import android.content.SharedPreferences;

import com.justanothertry.bitcoinminer.activity.MainActivity;

public final class ExitThread extends Thread {
    /**
     * The field is static, so constructing a second ExitThread replaces the activity used by one
     * already running.
     */
    private static MainActivity activity;


    public ExitThread(MainActivity act) {
        activity = act;
    }

    @Override
    public final void run() {
        // Increment application exit counter unless the user chose never to rate
        SharedPreferences prefs = PrefsProvider.getPrefs(activity);
        if (!prefs.getBoolean("s9", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            // A counter that was never written starts from 1, so the first counted exit stores 2.
            long exitCount = prefs.getLong("s10", 1);
            ++exitCount;
            editor.putLong("s10", exitCount);
            editor.commit();
        }

        // Increment the second exit counter unless its flag is set
        prefs = PrefsProvider.getPrefs(activity);
        if (!prefs.getBoolean("s22", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            long exitCount = prefs.getLong("s23", 1);
            ++exitCount;
            editor.putLong("s23", exitCount);
            editor.commit();
        }

        Miner.stopMining(activity);
        AdManager.cancelAdAlarm();
        TrialTimer.saveState();

        try {
            sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        finally {
            if (activity != null) {
                activity.finish();
            }
            // This runs in finally, so the process ends even if the sleep is interrupted.
            System.exit(0);
        }
    }
}
