/*
 * Tests the Settings tab. A scrypt set and a sha256d set of URL, user and password are edited, the
 * algorithm spinner switches which set the fields show, and the action-bar save item writes both
 * sets and the thread choice. The save item is read by reflection from SettingsFragment's static
 * field, and its enabled state and icon resource are used to see whether unsaved changes exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import com.justanothertry.bitcoinminer.R;
import com.actionbarsherlock.view.MenuItem;
import com.justanothertry.bitcoinminer.activity.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestSupport {

    private static MainActivity openSettings() {
        MainActivity activity = start();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        return activity;
    }

    private static void fill(MainActivity activity, String url, String user, String password) {
        ((EditText) activity.findViewById(R.id.url)).setText(url);
        ((EditText) activity.findViewById(R.id.user)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
    }

    /**
     * The save item of the action bar, as SettingsFragment keeps it
     */
    private static MenuItem saveItem() throws ReflectiveOperationException {
        // field.get(null) below works only because saveMenuItem is static; the private field needs
        // setAccessible first.
        Field field = SettingsFragment.class.getDeclaredField("saveMenuItem");
        field.setAccessible(true);
        return (MenuItem) field.get(null);
    }

    private static int saveIcon() throws ReflectiveOperationException {
        // The drawable's source resource id lets the enabled and disabled icons be compared as
        // plain ints.
        return shadowOf(saveItem().getIcon()).getCreatedFromResId();
    }

    @Test
    public void switchesCredentialSetsAndSavesEverything() throws Exception {
        MainActivity activity = openSettings();
        Spinner algo = (Spinner) activity.findViewById(R.id.algo_spinner);
        Spinner threads = (Spinner) activity.findViewById(R.id.threads_spinner);
        // The main looper is idled so that pending posted work has run before the save item's
        // first state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saveItem().isEnabled());
        int disabledIcon = saveIcon();

        // Position 1 is the sha256d set, matching s1 = 1 in the preferences; the switch raises a
        // warning dialog that has to be confirmed.
        algo.setSelection(1);
        idleUntil(() -> Settings.algorithm == 1);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.ok).performClick();
        assertFalse(warning.isShowing());
        assertTrue(saveItem().isEnabled());
        assertNotEquals(disabledIcon, saveIcon());
        fill(activity, "http://127.0.0.1:3333", "alt", "altpass");
        threads.setSelection(2);
        idleUntil(() -> Settings.threads == 2);

        algo.setSelection(0);
        idleUntil(() -> Settings.algorithm == 0);
        // Switching back to scrypt shows the scrypt set, which is still empty because nothing has
        // been saved yet.
        assertEquals("", ((EditText) activity.findViewById(R.id.url)).getText().toString());
        fill(activity, "http://127.0.0.1:8332", "worker", "secret");
        // Start stays disabled while the changes are unsaved.
        assertFalse(activity.findViewById(R.id.start_stop_button).isEnabled());

        shadowOf(activity).clickMenuItem(R.id.save_button);
        assertFalse(saveItem().isEnabled());
        assertEquals(disabledIcon, saveIcon());
        assertTrue(activity.findViewById(R.id.start_stop_button).isEnabled());
        // The sha256d set (s14 to s16) keeps the values typed before the switch, and the scrypt
        // user (s4) is saved in the same step.
        assertEquals("http://127.0.0.1:3333|alt|altpass|worker",
                prefs().getString("s14", "") + "|" + prefs().getString("s15", "") + "|"
                        + prefs().getString("s16", "") + "|" + prefs().getString("s4", ""));

        // after a restart the saved values are back
        MainActivity restarted = openSettings();
        assertEquals("http://127.0.0.1:8332", ((EditText) restarted.findViewById(R.id.url)).getText().toString());
        assertEquals("secret", ((EditText) restarted.findViewById(R.id.password)).getText().toString());
        assertEquals(2, ((Spinner) restarted.findViewById(R.id.threads_spinner)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) restarted.findViewById(R.id.algo_spinner)).getSelectedItemPosition());
        assertTrue(restarted.findViewById(R.id.start_stop_button).isEnabled());
    }
}
