package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * What the tests share: the app started as a phone starts it, the stand-ins of stubs/ on this
 * machine, and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /** A closed port on this machine, so that no test calls the ranking server's fixed addresses */
    static final String NO_SERVER = "http://127.0.0.1:1";

    private final List<Process> stubs = new ArrayList<Process>();

    @Before
    public void pointTheRankingServerAtThisMachine() {
        Settings.hashrateServer = NO_SERVER;
        Settings.top100Server = NO_SERVER;
    }

    @After
    public void stopMiningAndStandIns() {
        if (MiningFragment.mining && Settings.prefs != null) {
            MiningFragment.resetUi(true);
        }
        for (Process stub : stubs) {
            stub.destroy();
        }
    }

    static SharedPreferences prefs() {
        return PrefsProvider.getPrefs(RuntimeEnvironment.getApplication());
    }

    /**
     * Installs an app that views links of these schemes, as a store app or a browser does
     */
    static void installViewer(String... schemes) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName viewer = new ComponentName("viewer." + schemes[0], "Viewer");
        packageManager.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        packageManager.addIntentFilterForActivity(viewer, filter);
    }

    /**
     * The link of the next page the app opened, or null
     */
    static String nextOpened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Starts a stand-in of stubs/ and returns the address it prints on its first line
     */
    String startStub(String... args) throws IOException {
        List<String> command = new ArrayList<String>(Arrays.asList("python3", "-u"));
        command.addAll(Arrays.asList(args));
        Process stub = new ProcessBuilder(command).directory(new File("stubs")).start();
        stubs.add(stub);
        final BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
        String line = out.readLine();
        // the rest is read, so that the stand-in never waits on a full pipe
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (IOException e) {
                // the stand-in ended
            }
        });
        drain.setDaemon(true);
        drain.start();
        return line.substring(line.indexOf("http://"));
    }

    /**
     * Runs the main looper's tasks one at a time until the condition holds, for up to 30 seconds
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
    }

    /**
     * Waits for the miner's first line against NO_SERVER: on this JVM, Miner.stopMining's
     * Thread.stop really stops the miner thread, and one landing in a process start breaks the
     * later ones
     */
    static void idleUntilRefused(MainActivity activity) throws InterruptedException {
        idleUntil(() -> log(activity).startsWith("Pool request failed"));
    }

    /**
     * The log lines shown, latest first
     */
    static String log(MainActivity activity) {
        StringBuilder lines = new StringBuilder();
        int[][] ids = {{R.id.logline1, R.id.message1}, {R.id.logline2, R.id.message2}, {R.id.logline3, R.id.message3}};
        for (int[] line : ids) {
            if (activity.findViewById(line[0]).getVisibility() == View.VISIBLE) {
                lines.append(text(activity, line[1])).append('|');
            }
        }
        return lines.toString();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
