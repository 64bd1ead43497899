package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.justanothertry.bitcoinminer.activity.MainActivity;
import com.justanothertry.bitcoinminer.trial.TrialAlarm;

/**
 * Static trial counter. loadState must run before saveState, because saveState uses the prefs it
 * loads.
 */
public final class TrialTimer {

    /**
     * Stored trial state
     */
    private static int trialMinutes = 0;

    /**
     * Service objects
     */
    private static SharedPreferences prefs;
    private static MainActivity activity;

    /**
     * Sets the trial alarm to add an hour every hour
     */
    public static void init() {
        Intent intent = new Intent(activity, TrialAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);
        TrialAlarm.setPendingAlarm(pendingIntent);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, pendingIntent);
    }

    /**
     * Loads trial state from prefs
     */
    public static void loadState(MainActivity context) {
        activity = context;
        prefs = PrefsProvider.getPrefs(activity);
        trialMinutes = prefs.getInt("s20", 0);
    }
    /**
     * Saves trial state to prefs
     */
    public static void saveState() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("s20", trialMinutes);
        editor.commit();
        // Saving also cancels the trial alarm.
        TrialAlarm.cancelAlarm();
    }

    /**
     * Test if trial time expired
     */
    public static boolean isTrialExpired() {
        // More than 5700 minutes (95 hours) counts as expired; exactly 5700 is still active.
        return trialMinutes > 5700;
    }

    /**
     * Adds one hour to trial time
     */
    public static void addTrialTime() {
        // Changes only the in-memory value; saveState persists it.
        trialMinutes += 60;
    }
}
