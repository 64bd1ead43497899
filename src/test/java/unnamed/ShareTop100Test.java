/*
 * Tests sharing the best hash rate with a ranking server and showing that server's top-100 list,
 * using a local server started from ranking_server.py. Settings.hashrateServer and
 * Settings.top100Server are pointed at that server before the activity starts. Share keeps one
 * result id in the preferences, so later shares update the same entry. The Top 100 tab fills a
 * table that survives a failed refresh.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

public class ShareTop100Test extends AppTestSupport {

    /**
     * A POST to the ranking server stand-in, as another device sends it
     */
    private static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Turning output on makes HttpURLConnection send a POST carrying the form body.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("utf-8"));
        out.close();
        InputStream in = connection.getInputStream();
        // The delimiter \A matches only the start of input, so next() returns the whole body as
        // one token; an empty body makes next() throw.
        String answer = new Scanner(in, "utf-8").useDelimiter("\\A").next();
        in.close();
        return answer;
    }

    @Test
    public void sharesTheBestRateAndUpdatesTheSameResult() throws Exception {
        String server = startStub("ranking_server.py");
        Settings.hashrateServer = server;
        MainActivity activity = start();
        // A new rate enables Share without any mining running.
        MiningFragment.setHashrate(12.5F);
        idleUntil(() -> activity.findViewById(R.id.share_result).isEnabled());

        activity.findViewById(R.id.share_result).performClick();
        // Share disables itself as soon as it is tapped, while the request is in flight.
        assertFalse(activity.findViewById(R.id.share_result).isEnabled());
        // A non-zero s13 means the server's result id has been stored.
        idleUntil(() -> prefs().getLong("s13", 0) != 0);
        long resultId = Settings.serverResultId;
        assertEquals(resultId, prefs().getLong("s13", 0));

        // A higher rate enables Share again, and the second share sends the stored id, so the
        // server updates the entry rather than adding one.
        MiningFragment.setHashrate(20F);
        idleUntil(() -> activity.findViewById(R.id.share_result).isEnabled());
        activity.findViewById(R.id.share_result).performClick();
        idleUntil(() -> !Settings.shareEnabled && activity.findViewById(R.id.share_result).isEnabled() == false);
        String top = post(server + "/armMiner/getTop100Scrypt", "");
        // Exactly one scrypt entry is left, holding the new rate 20.0 under the same id.
        assertEquals("[{\"id\": " + resultId + ", \"deviceModel\": \"robolectric\", \"hashrate\": 20.0}]", top);

        // the server is gone: Share is offered again
        Settings.hashrateServer = NO_SERVER;
        // When the request fails, Share comes back and Settings.shareEnabled is set again, so the
        // user can retry.
        activity.findViewById(R.id.share_result).performClick();
        idleUntil(() -> activity.findViewById(R.id.share_result).isEnabled());
        assertTrue(Settings.shareEnabled);
    }

    @Test
    public void showsTheRankingOfTheSelectedAlgorithm() throws Exception {
        String server = startStub("ranking_server.py");
        // Three results are posted; the sha256d one must not appear in the scrypt table.
        post(server + "/armMiner/postHashrate?algo=scrypt&hashrate=3.14159&resultId=0", "deviceModel=Slow+phone");
        String own = post(server + "/armMiner/postHashrate?algo=scrypt&hashrate=12.5&resultId=0", "deviceModel=This+phone");
        post(server + "/armMiner/postHashrate?algo=sha256d&hashrate=99&resultId=0", "deviceModel=Other+algorithm");
        // Storing this phone's id under s13 is what makes its row highlighted.
        prefs().edit().putLong("s13", Long.parseLong(own)).commit();
        Settings.top100Server = server;
        MainActivity activity = start();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        TableLayout table = (TableLayout) activity.findViewById(R.id.table);
        // Three rows means the header plus the two scrypt results.
        idleUntil(() -> table.getChildCount() == 3);
        assertEquals("Device|Best hash rate", row(table, 0));
        assertEquals("This phone|12.500Kh/s", row(table, 1));
        // 3.14159 shows as 3.141, not 3.142, so the value is cut to three decimals rather than
        // rounded.
        assertEquals("Slow phone|3.141Kh/s", row(table, 2));
        TextView ownCell = (TextView) ((TableRow) table.getChildAt(1)).getChildAt(0);
        assertEquals(Color.parseColor("#4BEA85"), ((ColorDrawable) ownCell.getBackground()).getColor());
        TextView otherCell = (TextView) ((TableRow) table.getChildAt(2)).getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) otherCell.getBackground()).getColor());

        // refresh: the progress view shows while loading
        post(server + "/armMiner/postHashrate?algo=scrypt&hashrate=50&resultId=0", "deviceModel=Fast+phone");
        // Fast phone's 50 sorts above This phone, so it becomes row 1 after the refresh.
        shadowOf(activity).clickMenuItem(R.id.refresh_button);
        // While loading, the refresh item shows an action view in place of its icon.
        idleUntil(() -> Top100Fragment.refreshMenuItem.getActionView() != null);
        idleUntil(() -> table.getChildCount() == 4);
        idleUntil(() -> Top100Fragment.refreshMenuItem.getActionView() == null);
        assertEquals("Fast phone|50.000Kh/s", row(table, 1));

        // a failed load or a non-200 answer keeps what the table showed
        Settings.top100Server = server + "/missing";
        shadowOf(activity).clickMenuItem(R.id.refresh_button);
        idleUntil(() -> Top100Fragment.refreshMenuItem.getActionView() != null);
        idleUntil(() -> Top100Fragment.refreshMenuItem.getActionView() == null);
        // The four rows from the last good load are still there, and Top100Cache still holds its
        // list.
        assertEquals(4, table.getChildCount());
        assertNotNull(Top100Cache.top100List);
    }

    private static String row(TableLayout table, int index) {
        TableRow row = (TableRow) table.getChildAt(index);
        return ((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText();
    }
}
