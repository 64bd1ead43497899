/*
 * Tests the ad schedule and the crash reports under Robolectric. The first test fires the
 * scheduled ad alarm eight times and checks that the delays, in whole minutes, come from a fixed
 * list, never shrink and end at 50. It also checks that a paused app holds the ad until it
 * resumes, and that only a successful purchase carrying disable_ad writes s25 as false and stops
 * the ads. The second test crashes a thread and checks that the report file is written and the
 * earlier handler is still called. It then checks that the next start logs the report, deletes it
 * and keeps the same handler.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.justanothertry.bitcoinminer.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

public class AdsCrashTest extends AppTestSupport {

    /**
     * The test takes the next scheduled alarm to be the ad alarm, because it is the only one the
     * app schedules in these steps.
     */
    private static ShadowAlarmManager.ScheduledAlarm adAlarm(MainActivity activity) {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /**
     * Fires the ad alarm and tells whether an ad was shown
     */
    private static boolean fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Clearing the log first means only this firing's lines are counted.
        ShadowLog.clear();
        alarm.operation.send();
        // Idling the main looper runs the work that the alarm's receiver posted.
        shadowOf(Looper.getMainLooper()).idle();
        return !ShadowLog.getLogsForTag("Appodeal").isEmpty();
    }

    private static PurchaseDetails purchase(String extra) {
        Bundle extras = new Bundle();
        extras.putBoolean(extra, true);
        return new PurchaseDetails(extras);
    }

    @Test
    public void showsAdsWithGrowingDelaysUntilTheAdFreePurchase() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        List<Long> delays = new ArrayList<Long>();
        for (int ad = 0; ad < 8; ad++) {
            ShadowAlarmManager.ScheduledAlarm alarm = adAlarm(activity);
            // The delay is turned into minutes and rounded. For example, an alarm due 299,990 ms
            // from now gives 4.9998, which rounds to 5.
            delays.add(Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 60000.0));
            assertTrue(fire(alarm));
        }
        List<Long> steps = Arrays.asList(1L, 3L, 5L, 10L, 20L, 30L, 50L);
        for (int ad = 1; ad < delays.size(); ad++) {
            // Each delay must be one of the steps and at least the one before it; a failure prints
            // the whole list.
            assertTrue(delays.toString(), steps.contains(delays.get(ad)) && delays.get(ad) >= delays.get(ad - 1));
        }
        // After eight ads the delay has reached its last step, 50 minutes.
        assertEquals(Long.valueOf(50), delays.get(delays.size() - 1));

        // in the background the ad waits for the next resume
        controller.pause();
        // While paused, isForeground is false, so the alarm only leaves the ad pending and nothing
        // is logged under the ad tag.
        assertFalse(fire(adAlarm(activity)));
        ShadowLog.clear();
        controller.resume();
        assertFalse(ShadowLog.getLogsForTag("Appodeal").isEmpty());

        // A failed result carrying disable_ad and a successful one carrying another key must both
        // leave the ads on.
        BillingService.reportPurchase(new BillingResult(false), purchase("disable_ad"));
        BillingService.reportPurchase(new BillingResult(true), purchase("other"));
        assertTrue(fire(adAlarm(activity)));
        assertFalse(prefs().contains("s25"));
        BillingService.reportPurchase(new BillingResult(true), purchase("disable_ad"));
        // The default of true means this check passes only if false was actually stored.
        assertFalse(prefs().getBoolean("s25", true));
        assertFalse(fire(adAlarm(activity)));
    }

    @Test
    public void writesCrashReportsAndPicksThemUpAtTheNextStart() throws Exception {
        final List<Throwable> previous = new ArrayList<Throwable>();
        // This handler is installed before start so that the app's CrashReporter is set up on top
        // of it; the check after the crash shows the crash still reached it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
        MainActivity activity = start();
        // The app's handler is not in place right after start, so the test runs looper tasks until
        // it is.
        idleUntil(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        Thread.UncaughtExceptionHandler reporter = Thread.getDefaultUncaughtExceptionHandler();

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("test crash");
        });
        crashing.start();
        // join makes sure the handlers have finished with the crash before the checks.
        crashing.join();
        assertEquals("test crash", previous.get(0).getMessage());
        File[] reports = activity.getFilesDir().listFiles(new StacktraceFilter());
        assertEquals(1, reports.length);
        // The report is named crash-, then digits, then .stacktrace.
        assertTrue(reports[0].getName().matches("crash-\\d+\\.stacktrace"));
        List<String> lines = Files.readAllLines(reports[0].toPath());
        // The report holds the app version on its first line, the device model on its second and
        // the exception on its third.
        assertEquals("1.0", lines.get(0));
        assertTrue(lines.get(1).contains(Build.MODEL));
        assertTrue(lines.get(2).contains("IllegalStateException: test crash"));

        // The second start is the one that finds the leftover report, logs it and deletes it.
        start();
        idleUntil(() -> !reports[0].exists());
        assertTrue(ShadowLog.getLogsForTag("CRASH_REPORT").get(0).msg.contains("test crash"));
        // The handler is the same object as before, so starting again did not put a second one on
        // top.
        assertSame(reporter, Thread.getDefaultUncaughtExceptionHandler());
        // The default handler is cleared so later tests do not run with it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
