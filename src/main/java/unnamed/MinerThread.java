/*
 * Background thread that holds one mining session's parameters and runs the miner through
 * Miner.runProcess, which blocks while the process runs. The inherited stopRequested flag
 * separates a user stop from a failure. It is checked before every retry and again at the end.
 * Miner.stopMining calls requestStop on this thread before stopping it.
 */
package unnamed;

import com.justanothertry.bitcoinminer.activity.MainActivity;

/**
 * This runs the miner binary with retries: "minerd" up to three times, then "minerd_regular" up to
 * three times. A run that ends without a stop request stops mining.
 */
final class MinerThread extends StoppableThread {

    private final MainActivity activity;
    private final String directory;
    private final String algo;
    private final String url;
    private final String user;
    private final String password;
    private final int threads;

    MinerThread(MainActivity activity, String directory, String algo, String url, String user, String password, int threads) {
        super();
        this.activity = activity;
        this.directory = directory;
        this.algo = algo;
        this.url = url;
        this.user = user;
        this.password = password;
        // threads is passed unchanged as the binary's --threads argument and as the limit on
        // accepted thread indices.
        this.threads = threads;
    }

    /**
     * Only an exception triggers the next attempt, and none after a stop request. A normal return,
     * whether from a process exit or a rejected URL, ends the thread without retrying. Each retry
     * first destroys the previous process. Stack traces are printed innermost first.
     */
    @Override
    public final void run() {
        try {
            Miner.runProcess(activity, directory, "minerd", algo, url, user, password, threads);
        } catch (Exception e) {
            try {
                if (stopRequested) {
                    return;
                }
                // Miner.process is static and may still belong to the failed attempt, so it is
                // destroyed before a new one is launched.
                if (Miner.process != null) {
                    Miner.process.destroy();
                }
                Miner.runProcess(activity, directory, "minerd", algo, url, user, password, threads);
            } catch (Exception e2) {
                try {
                    if (stopRequested) {
                        return;
                    }
                    if (Miner.process != null) {
                        Miner.process.destroy();
                    }
                    Miner.runProcess(activity, directory, "minerd", algo, url, user, password, threads);
                } catch (Exception e3) {
                    try {
                        if (stopRequested) {
                            return;
                        }
                        if (Miner.process != null) {
                            Miner.process.destroy();
                        }
                        Miner.runProcess(activity, directory, "minerd_regular", algo, url, user, password, threads);
                    } catch (Exception e4) {
                        try {
                            if (stopRequested) {
                                return;
                            }
                            if (Miner.process != null) {
                                Miner.process.destroy();
                            }
                            Miner.runProcess(activity, directory, "minerd_regular", algo, url, user, password, threads);
                        } catch (Exception e5) {
                            try {
                                if (stopRequested) {
                                    return;
                                }
                                if (Miner.process != null) {
                                    Miner.process.destroy();
                                }
                                Miner.runProcess(activity, directory, "minerd_regular", algo, url, user, password, threads);
                            } catch (Exception e6) {
                                e6.printStackTrace();
                            }
                            e5.printStackTrace();
                        }
                        e4.printStackTrace();
                    }
                    e3.printStackTrace();
                }
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
        // Reached after a normal return or after the last attempt fails. Without a stop request,
        // stopMining releases the wake lock and logs the stop.
        if (!stopRequested) {
            Miner.stopMining(activity);
        }
    }
}
