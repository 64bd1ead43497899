/*
 * Starts the app in a phone-like Robolectric run with native graphics and saves a PNG of each of
 * the three tabs under target/screens. There are no assertions; the pictures are the output. The
 * ranking server can be chosen with the ranking.server property, and both ranking addresses in
 * Settings point to it.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.justanothertry.bitcoinminer.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would and writes a picture of each tab into target/screens:
 * mvn test -Dtest=AppStart [-Dranking.server=http://127.0.0.1:PORT]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        // A local default is used when the property is not given, so the Top 100 tab loads from a
        // server on this machine.
        String rankingServer = System.getProperty("ranking.server", "http://127.0.0.1:8090");
        Settings.hashrateServer = rankingServer;
        Settings.top100Server = rankingServer;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        File screens = new File("target/screens");
        screens.mkdirs();
        String[] tabs = {"mining", "settings", "top100"};
        for (int tab = 0; tab < tabs.length; tab++) {
            tabHost.setCurrentTab(tab);
            View decor = activity.getWindow().getDecorView();
            // The bitmap matches the decor view's size after setup's layout, and it is reused for
            // every frame of this tab.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // the pager scrolls while it draws: let the scroll and the Top 100 load finish
            for (int frame = 0; frame < 20; frame++) {
                // Twenty frames of 100 ms give each tab two seconds of looper time. Every frame is
                // drawn over the last, so the saved picture is the final one.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                decor.draw(new Canvas(bitmap));
            }
            File picture = new File(screens, tabs[tab] + ".png");
            OutputStream out = new FileOutputStream(picture);
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("The " + tabs[tab] + " tab: " + picture.getAbsolutePath());
        }
    }
}
