/*
 * Checks the start screen: three tabs backed by a ViewPager, with the tab host and the pager each
 * following the other when one changes. It also checks the Mining tab's first state without saved
 * credentials.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestSupport {

    @Test
    public void opensThreeTabsKeptInStepWithThePager() {
        MainActivity activity = start();
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, tabHost.getTabWidget().getTabCount());

        // Mining tab: Start disabled without credentials, device table with the device's name
        Button start = (Button) activity.findViewById(R.id.start_stop_button);
        assertFalse(start.isEnabled());
        TableLayout deviceTable = (TableLayout) activity.findViewById(R.id.device_table);
        // Two rows means the header row plus this device's row.
        assertEquals(2, deviceTable.getChildCount());
        assertNotNull(activity.findViewById(R.id.algo_spinner));

        tabHost.setCurrentTab(2);
        // Idling the looper lets the tab change reach the pager before its position is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.table));

        // Going the other way, changing the pager's page must move the tab host too.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabHost.getCurrentTab());
    }
}
