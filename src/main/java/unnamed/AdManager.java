package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.appodeal.ads.Appodeal;
import com.justanothertry.bitcoinminer.activity.MainActivity;
import com.justanothertry.bitcoinminer.utils.ADAlarm;

/**
 * All state is static, so it is shared by every activity instance.
 */
public final class AdManager {

    /**
     * Whether ad is currently pending
     */
    private static boolean adPending = false;

    /**
     * Ad alarm delays in minutes
     */
    private static final int[] delayMinutes = {1, 3, 5, 10, 20, 30, 50};

    /**
     * Delay array position to be used in next ad scheduling
     */
    private static int delayIndex = 0;


    /**
     * Last error message
     */
    private static String lastError;

    /**
     * Service objects
     */
    private static MainActivity activity;

    /**
     * Handles error during ad loading
     *
     * @return 1 if the message is the bad URL error string, 2 otherwise
     */
    public static int handleAdError(Activity context, String message) {
        // Kept so showAd can stop once the bad-URL string has been reported.
        lastError = message;

        // Both branches save settings; only the return value differs. A null context gives 2.
        if (context != null
                && context.getString(android.R.string.httpErrorBadUrl).equals(message)) {
            Settings.saveAll();
            return 1;
        } else {
            Settings.saveAll();
            return 2;
        }
    }

    /**
     * Schedules the first ad alarm; showAd schedules each next one
     */
    public static void init() {
        scheduleAdAlarm(activity);
    }

    /**
     * Schedules an ad alarm; the delay grows with each call
     */
    public static void scheduleAdAlarm(Activity context) {
        int delay;
        if (delayMinutes.length > delayIndex) {
            // For example, index 2 gives 5 min, i.e. 5 * 60 * 1000 = 300000 ms.
            delay = delayMinutes[delayIndex] * 60 * 1000;
        } else {
            delay = delayMinutes[delayMinutes.length - 1] * 60 * 1000;
        }
        delayIndex++;

        Intent intent = new Intent(context, ADAlarm.class);
        // Request code 0 and no flags give the same PendingIntent on every call, so set replaces
        // the previously scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        ADAlarm.setPendingAlarm(pendingIntent);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time, even if the device is asleep.
        am.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + delay,
                pendingIntent);
    }

    /**
     * Sets current activity object
     */
    public static void setActivity(MainActivity context) {
        activity = context;
    }

    /**
     * Cancel AD alarm
     */
    public static void cancelAdAlarm() {
        ADAlarm.cancelAlarm();
    }

    public static void showAd(MainActivity context) {
        if (context != null) {
            activity = context;
        }
        // Nothing to do without an activity or after the bad URL error
        if (activity == null || activity.getString(android.R.string.httpErrorBadUrl).equals(lastError)) {
            return;
        }
        // An ad is shown only when the activity is in the foreground and one was marked pending.
        if (MainActivity.isForeground) {
            if (AdManager.adPending) {
                // Schedule next ad loading
                scheduleAdAlarm(activity);

                // Stays pending until one of the two ad types below is actually shown.
                AdManager.adPending = true;

                // Type 1 is tried before type 2.
                if (Appodeal.isLoaded(1)) {
                    Appodeal.show(activity, 1);
                    AdManager.adPending = false;
                } else if (Appodeal.isLoaded(2)) {
                    Appodeal.show(activity, 2);
                    AdManager.adPending = false;
                }
            }
        }
    }

    /**
     * Tell ad manager that ad is pending
     */
    public static void markAdPending() {
        adPending = true;
    }
}
