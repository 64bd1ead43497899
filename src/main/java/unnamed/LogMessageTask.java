/*
 * Runnable posted to the UI thread that adds one log message, timestamped when the task runs
 * rather than when it was posted.
 */
package unnamed;

import java.util.Date;

final class LogMessageTask implements Runnable {

    private final String message;

    LogMessageTask(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        MiningFragment.addLogMessageSync(message, new Date());
    }
}
