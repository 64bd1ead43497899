/*
 * Waits 30 minutes (1,800,000 ms), or less if interrupted, then stops AppInstallationReceiver
 * watching unless requestStop was called.
 */
package unnamed;

import com.justanothertry.bitcoinminer.utils.AppInstallationReceiver;

public final class InstallCheckThread extends StoppableThread {
    @Override
    public final void run() {
        try {
            sleep(1800000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!stopRequested) {
            AppInstallationReceiver.stopWatching();
        }
    }
}
