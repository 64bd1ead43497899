/*
 * Tests the dialogs and links of the main screen under Robolectric: the pro version menu, the
 * store and page buttons on the settings tab, unlocking pro by installing apps, the exit dialog
 * and the rate dialog. installViewer decides which link schemes can be opened, so each test picks
 * whether the market link or the web page is opened. nextOpened reads the link of the last
 * activity started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DialogsTest extends AppTestSupport {

    /**
     * This is the market link that the pro version dialog opens once a market viewer is installed.
     */
    private static final String PRO_STORE = "market://details?id=com.example.bitcoinminer.pro";

    /**
     * Tab 1 is the settings tab, following the order in which MainActivity adds the tabs.
     */
    private static MainActivity openTab(int tab) {
        MainActivity activity = start();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        return activity;
    }

    @Test
    public void proVersionDialogOpensTheProAppsPage() throws Exception {
        MainActivity activity = start();
        // The menu item must bring up the dialog on each of the three tabs, and its negative
        // button must close it without opening anything.
        for (int tab = 0; tab < 3; tab++) {
            ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
            shadowOf(activity).clickMenuItem(R.id.pro_version);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Only the negative button was pressed, so no link has been opened yet.
        assertNull(nextOpened());

        // no store app: the web page
        installViewer("https");
        shadowOf(activity).clickMenuItem(R.id.pro_version);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With only an https viewer, the positive button opens the store's web page instead.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.bitcoinminer.pro", nextOpened());

        // Once a market viewer is installed as well, the market link is opened instead of the web
        // page.
        installViewer("market");
        shadowOf(activity).clickMenuItem(R.id.pro_version);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PRO_STORE, nextOpened());
    }

    @Test
    public void storeButtonsOpenTheirPages() throws Exception {
        installViewer("market", "https");
        MainActivity activity = openTab(1);
        ImageView googlePlay = (ImageView) activity.findViewById(R.id.google_play_button);
        // Pressing down only tints the image. The link opens on release, because GoodImageButton's
        // listener runs when the finger lifts.
        googlePlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNotNull(googlePlay.getColorFilter());
        assertNull(nextOpened());
        googlePlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNull(googlePlay.getColorFilter());
        // On release the tint is cleared and the app's own store page is opened.
        assertEquals("market://details?id=com.justanothertry.bitcoinminer", nextOpened());

        activity.findViewById(R.id.bitmex).performClick();
        assertEquals("https://www.bitmex.com/", nextOpened());
        activity.findViewById(R.id.binance).performClick();
        assertEquals("https://www.binance.com/", nextOpened());
    }

    /**
     * Sends the package-added broadcast, with the package scheme, that the watch listens for, then
     * idles the looper so the receiver runs.
     */
    private static void installApp(String name) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + name)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installingAppsUnlocksProFeatures() throws Exception {
        installViewer("market");
        MainActivity activity = openTab(1);
        View getProFeatures = activity.findViewById(R.id.get_pro_version);
        getProFeatures.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // s24 is unset, so five apps remain.
        assertEquals("Apps still to install to unlock pro features: 5",
                ((TextView) dialog.findViewById(R.id.app_count_message)).getText().toString());
        dialog.findViewById(R.id.dont_show_again_button).performClick();
        assertFalse(dialog.isShowing());
        // The don't show again button stores s22 and closes the dialog.
        assertTrue(prefs().getBoolean("s22", false));

        getProFeatures.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.get_pro_button).performClick();
        assertFalse(dialog.isShowing());
        // The get pro button closes the dialog, opens the market search and starts the install
        // watch.
        assertEquals("market://search?q=miner&c=apps", nextOpened());
        installApp("first");
        // One watched install takes s24 from 5 to 4.
        assertEquals(4, prefs().getInt("s24", 5));

        // the watch ends after its 30 minutes: later installs don't count
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Interrupting each InstallCheckThread ends its wait early, so the watch stops as if
            // its 30 minutes had passed; join waits until it has.
            if (thread instanceof InstallCheckThread) {
                thread.interrupt();
                thread.join();
            }
        }
        installApp("unwatched");
        // The receiver is no longer registered, so this install leaves s24 at 4.
        assertEquals(4, prefs().getInt("s24", 5));

        getProFeatures.performClick();
        // Pressing get pro again starts a new watch, which counts the next four installs.
        ShadowDialog.getLatestDialog().findViewById(R.id.get_pro_button).performClick();
        for (int app = 0; app < 4; app++) {
            installApp("app" + app);
        }
        // Four more installs take s24 from 4 to 0, which sets s21.
        assertEquals(0, prefs().getInt("s24", 5));
        assertTrue(prefs().getBoolean("s21", false));
        installApp("after");
        // Reaching 0 ended the watch, so a further install does not make s24 negative.
        assertEquals(0, prefs().getInt("s24", 5));

        // nothing left to install: no dialog, and after a restart no button
        Dialog last = ShadowDialog.getLatestDialog();
        getProFeatures.performClick();
        // With nothing left to install, the button brings up no new dialog.
        assertSame(last, ShadowDialog.getLatestDialog());
        // A freshly started activity hides the get pro button altogether.
        assertEquals(View.GONE, openTab(1).findViewById(R.id.get_pro_version).getVisibility());
    }

    /**
     * Runs an exit with System.exit refused, as the phone's runtime ends the app instead
     */
    private static void exitWith(Runnable action, MainActivity activity) throws Exception {
        // A one-element array lets the security manager's inner class count the exits.
        final int[] exits = {0};
        // checkPermission allows everything, including removing this manager later. checkExit
        // counts the call and throws, so System.exit does not end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits[0]++;
                throw new SecurityException("the app ended");
            }
        });
        try {
            action.run();
            // The test waits for exactly one exit attempt before checking that the activity is
            // finishing.
            idleUntil(() -> exits[0] == 1);
            assertTrue(activity.isFinishing());
        } finally {
            // The manager is removed in finally, so later tests run without it even when a check
            // fails.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        // The pool is set to NO_SERVER so that mining fails at once; the value 120 for s20 is
        // checked to survive the exit.
        prefs().edit().putString("s3", NO_SERVER).putString("s4", "worker").putString("s5", "secret")
                .putInt("s20", 120).commit();
        MainActivity activity = start();
        activity.findViewById(R.id.start_stop_button).performClick();
        // The test waits for the refused line before pressing back, for the reason given at
        // idleUntilRefused.
        idleUntilRefused(activity);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close_dialog_no_button).performClick();
        assertFalse(dialog.isShowing());
        // The No button closes the dialog and leaves the activity running.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Dialog second = ShadowDialog.getLatestDialog();
        exitWith(() -> second.findViewById(R.id.close_dialog_yes_button).performClick(), activity);
        // Exiting through the dialog saves s10 and s23 as 2, keeps s20, leaves s8 false and leaves
        // no alarm scheduled.
        assertEquals(2, prefs().getLong("s10", 0));
        assertEquals(2, prefs().getLong("s23", 0));
        assertEquals(120, prefs().getInt("s20", 0));
        assertFalse(prefs().getBoolean("s8", true));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // Mining is stopped on exit, which shows up as the newest log line.
        idleUntil(() -> log(activity).startsWith("Mining stopped|"));
    }

    @Test
    public void rememberedAnswerExitsWithoutAsking() throws Exception {
        prefs().edit().putBoolean("s22", true).commit();
        MainActivity activity = start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.skip)).setChecked(true);
        dialog.findViewById(R.id.close_dialog_no_button).performClick();
        assertTrue(prefs().getBoolean("s8", false));

        // With s8 set, back exits without showing a dialog, so the latest dialog is still the old
        // one.
        exitWith(activity::onBackPressed, activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(2, prefs().getLong("s10", 0));
        // This path counts the exit in s10 but never writes s23.
        assertFalse(prefs().contains("s23"));
    }

    /**
     * Stores the exit count, starts the app and requires exactly one more dialog to be shown,
     * which is the rate dialog.
     */
    private static Dialog rateDialogAfterExits(long exits) {
        prefs().edit().putLong("s10", exits).commit();
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void asksForARatingAfterEnoughExits() throws Exception {
        installViewer("market");
        // 4 is below the threshold of 5, so no dialog is shown.
        prefs().edit().putLong("s10", 4).commit();
        start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // 7 is above the threshold; later resets s10 to 0, so asking starts over.
        rateDialogAfterExits(7).findViewById(R.id.rate_later_button).performClick();
        assertEquals(0, prefs().getLong("s10", 1));

        rateDialogAfterExits(5).findViewById(R.id.rate_never_button).performClick();
        // Never stores s9, which stops the dialog even when the exit count is high enough.
        assertTrue(prefs().getBoolean("s9", false));
        start();
        // With s9 set, no new dialog appears; the two shown so far are the two rate dialogs.
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        prefs().edit().putBoolean("s9", false).commit();
        Dialog dialog = rateDialogAfterExits(5);
        dialog.findViewById(R.id.rate_yes_button).performClick();
        assertFalse(dialog.isShowing());
        // Yes closes the dialog, opens the app's market page through the installed viewer and also
        // stores s9.
        assertEquals("market://details?id=com.example.bitcoinminer", nextOpened());
        assertTrue(prefs().getBoolean("s9", false));
    }
}
