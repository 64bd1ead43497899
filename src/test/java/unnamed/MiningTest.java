/*
 * Robolectric tests that drive the app's mining screen end to end. Credentials are written
 * straight into the shared preferences, the app is started and Start is tapped, and each test then
 * waits on the on-screen log, the hash-rate fields and the stored preferences. The scenarios cover
 * both algorithms, the miner's error messages, a miner that cannot start, having no network, the
 * hourly trial count and a screen rotation. Several tests read static state that other classes
 * keep between steps, such as Miner.process, Miner.threadHashrates and MiningFragment.mining.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

public class MiningTest extends AppTestSupport {

    /**
     * Saves the credentials of one algorithm as the Settings tab does
     */
    private static void saveCredentials(String algo, String url, String password, int threadsPosition) {
        boolean scrypt = "scrypt".equals(algo);
        // Key s1 gets 0 for "scrypt" and 1 for any other name, so one call writes only one
        // algorithm's URL, user and password set (s3 to s5 or s14 to s16). The user is always
        // "worker", and commit() writes synchronously, so start() sees the values.
        prefs().edit().putInt("s1", scrypt ? 0 : 1).putInt("s2", threadsPosition)
                .putString(scrypt ? "s3" : "s14", url).putString(scrypt ? "s4" : "s15", "worker")
                .putString(scrypt ? "s5" : "s16", password).commit();
    }

    /**
     * Saves the credentials, starts the app and taps Start
     */
    private MainActivity startMining(String algo, String url, String password, int threadsPosition) {
        // Credentials have to be stored before start(), because the activity reads them while it
        // is being created.
        saveCredentials(algo, url, password, threadsPosition);
        MainActivity activity = start();
        activity.findViewById(R.id.start_stop_button).performClick();
        return activity;
    }

    private void minesAndStops(String algo) throws Exception {
        String pool = startStub("pool.py", "worker", "secret", algo);
        // Thread position 1 is expected to run two miner threads; the wait below checks for two
        // entries in Miner.threadHashrates.
        MainActivity activity = startMining(algo, pool, "secret", 1);
        Button startStop = (Button) activity.findViewById(R.id.start_stop_button);
        assertEquals("Stop", startStop.getText().toString());
        // the rate update that follows the log line enables Share
        idleUntil(() -> Miner.threadHashrates.size() == 2 && log(activity).startsWith("Thread: ")
                && activity.findViewById(R.id.share_result).isEnabled());

        // the total of both threads, split into its whole part and three decimals
        float total = Miner.threadHashrates.get(0) + Miner.threadHashrates.get(1);
        assertTrue(total > 0.001F);
        String shown = text(activity, R.id.hashrate1) + text(activity, R.id.hashrate2);
        // Both fields read together must look like "12.346": at least one digit, a dot, and
        // exactly three decimals, so "12.35" would fail.
        assertTrue(shown, shown.matches("\\d+\\.\\d{3}"));
        float best = "scrypt".equals(algo) ? Settings.scryptRate : Settings.sha256dRate;
        // The kept best rate can only be equal to or above the rate shown now.
        assertTrue(best >= Float.parseFloat(shown));
        // A delta of 0 demands that the stored best rate, under s12 for scrypt or s19 otherwise,
        // exactly equals the in-memory field.
        assertEquals(best, prefs().getFloat("scrypt".equals(algo) ? "s12" : "s19", 0F), 0F);
        TableRow device = (TableRow) ((TableLayout) activity.findViewById(R.id.device_table)).getChildAt(1);
        // Row 1 of the device table holds this device, and %8.3f pads to eight characters, so a
        // best rate of 12.5 reads "  12.500 Kh/s".
        assertEquals(String.format("%8.3f", best) + " Kh/s", ((TextView) device.getChildAt(1)).getText());

        // The process is captured before Stop so that the wait at the end targets the process that
        // was actually running.
        Process miner = Miner.process;
        startStop.performClick();
        idleUntil(() -> log(activity).startsWith("Mining stopped|"));
        assertEquals("Start", startStop.getText().toString());
        // waitFor returns false if the process is still alive after 10 seconds, which fails the
        // test.
        assertTrue(miner.waitFor(10, TimeUnit.SECONDS));
        assertTrue(new File(StorageHelper.getMinerDirectory(activity), "minerd").canExecute());
    }

    @Test
    public void minesScryptThroughThePoolStandIn() throws Exception {
        minesAndStops("scrypt");
    }

    @Test
    public void minesSha256dThroughThePoolStandIn() throws Exception {
        minesAndStops("sha256d");
    }

    @Test
    public void showsTheMinersErrorsAsTheAppsMessages() throws Exception {
        String pool = startStub("pool.py", "worker", "secret");
        MainActivity wrongPassword = startMining("scrypt", pool, "wrong", 0);
        // The pool started with password "secret" rejects "wrong", and the miner's reply has to
        // show up as the app's own message.
        idleUntil(() -> log(wrongPassword).contains("Worker user or password invalid"));
        wrongPassword.findViewById(R.id.start_stop_button).performClick();

        MainActivity refused = startMining("scrypt", NO_SERVER, "secret", 0);
        // The log joins its entries with '|', so this checks that the retry line and the
        // connection failure appear in that order.
        idleUntil(() -> log(refused).contains("Pool request failed, retrying|Failed to connect to the pool"));
        refused.findViewById(R.id.start_stop_button).performClick();

        // no port: the URL is refused before the miner starts
        MainActivity noPort = startMining("scrypt", "http://127.0.0.1", "secret", 0);
        idleUntil(() -> log(noPort).startsWith("Mining stopped|Incorrect pool URL or miner options|"));

        // an option the miner does not take
        Miner.runProcess(noPort, StorageHelper.getMinerDirectory(noPort), "minerd", "x11", pool, "worker", "secret", 1);
        idleUntil(() -> log(noPort).startsWith("Incorrect pool URL or miner options|"));
    }

    @Test
    public void aMinerThatCannotStartStopsMiningAndReleasesTheWakeLock() throws Exception {
        saveCredentials("scrypt", NO_SERVER, "secret", 0);
        MainActivity activity = start();
        String directory = StorageHelper.getMinerDirectory(activity);
        // Both binaries are made non-executable so that neither can be launched and the start has
        // to fail.
        new File(directory, "minerd").setExecutable(false);
        new File(directory, "minerd_regular").setExecutable(false);
        activity.findViewById(R.id.start_stop_button).performClick();
        // Taken right after the click, the latest wake lock is the one acquired for this mining
        // run.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        idleUntil(() -> log(activity).startsWith("Mining stopped|"));
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void startsNothingWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app must refuse to start and show the message instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = startMining("scrypt", NO_SERVER, "secret", 0);
        idleUntil(() -> text(activity, R.id.message3).equals("No internet connection"));
        assertFalse(MiningFragment.mining);
    }

    @Test
    public void countsTheTrialHourlyAndStartsNothingOnceItExpired() throws Exception {
        // The trial counter starts at 95 * 60; one hourly alarm adds 60, giving the 96 * 60
        // checked after Stop.
        prefs().edit().putInt("s20", 95 * 60).commit();
        MainActivity activity = startMining("scrypt", NO_SERVER, "secret", 0);
        assertTrue(MiningFragment.mining);
        idleUntilRefused(activity);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        sendTrialAlarm(alarms);

        // Stop saves 96 hours and cancels the alarm; the trial has ended
        activity.findViewById(R.id.start_stop_button).performClick();
        assertEquals(96 * 60, prefs().getInt("s20", 0));
        assertFalse(alarms.getScheduledAlarms().stream().anyMatch(a -> a.getIntervalMs() == AlarmManager.INTERVAL_HOUR));
        // A second tap must not start mining, because the counter has now reached its limit.
        activity.findViewById(R.id.start_stop_button).performClick();
        assertFalse(MiningFragment.mining);

        // pro unlocked
        prefs().edit().putBoolean("s21", true).commit();
        activity.findViewById(R.id.start_stop_button).performClick();
        assertTrue(MiningFragment.mining);
        idleUntilRefused(activity);
    }

    @Test
    public void turningThePhoneKeepsMiningStopAndTheTrialCount() throws Exception {
        saveCredentials("scrypt", NO_SERVER, "secret", 0);
        // setup() takes the activity through create, start and resume, so the rotation later is a
        // real configuration change on a live activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.start_stop_button).performClick();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        idleUntilRefused(activity);
        sendTrialAlarm(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)));
        Process miner = Miner.process;

        RuntimeEnvironment.setQualifiers("+land");
        // Later lookups go through controller.get(), so the click reaches whichever activity
        // instance the controller holds after the change.
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertTrue(MiningFragment.mining);
        controller.get().findViewById(R.id.start_stop_button).performClick();
        idleUntil(() -> log(controller.get()).startsWith("Mining stopped|"));
        assertFalse(wakeLock.isHeld());
        assertTrue(miner.waitFor(10, TimeUnit.SECONDS));
        // Starting from zero, one hourly alarm followed by Stop leaves exactly 60 stored.
        assertEquals(60, prefs().getInt("s20", 0));
    }

    /**
     * Only alarms that repeat every hour are fired; if none is scheduled, nothing is sent.
     */
    private static void sendTrialAlarm(ShadowAlarmManager alarms) throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getIntervalMs() == AlarmManager.INTERVAL_HOUR) {
                alarm.operation.send();
            }
        }
        // Sending the pending intent only queues work; idling the main looper runs its handler
        // before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
