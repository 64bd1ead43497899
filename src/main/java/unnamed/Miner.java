/*
 * Starts and stops an external miner executable and turns its output into log messages and
 * hashrate updates. startMining acquires the wake lock and starts a MinerThread, which calls
 * runProcess. runProcess resolves the pool host to an address and launches the binary in the miner
 * directory. It then reads the binary's merged output line by line until the stream ends.
 * Per-thread rates go into threadHashrates, and their sum is pushed to MiningFragment. stopMining
 * clears currentAlgo, stops the thread, destroys the process and releases the wake lock.
 * setWakeLock must be called before either start or stop, because both use wl without a null
 * check.
 */
package unnamed;

import android.os.PowerManager;
import android.util.Log;

import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.HashMap;

public final class Miner {

    /**
     * Shared with MinerThread, which destroys it before each retry, and with stopMining.
     */
    static Process process;
    /**
     * Holds the latest rate keyed by thread index. It is cleared on every start so rates from an
     * earlier run are not summed in.
     */
    static HashMap<Integer, Float> threadHashrates = new HashMap<Integer, Float>();
    private static MinerThread miningThread;
    private static PowerManager.WakeLock wl;
    /**
     * Current mining algorithm. Be careful because it will be null after stop mining.
     */
    public static String currentAlgo = null;

    private static String resolveUrl(String inputUrl) {
        String url = null;
        try {
            String tmp = inputUrl.trim();
            String[] components = tmp.split("://");
            String scheme = components[0];

            int portIdx = components[1].lastIndexOf(":");
            String host = components[1].substring(0, portIdx);
            String port = components[1].substring(portIdx + 1, components[1].length());

            // Will throw an exception if not an integer
            Integer.parseInt(port);

            InetAddress addr = InetAddress.getByName(host);

            url = scheme + "://" + addr.getHostAddress() + ":" + port;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static void setWakeLock(PowerManager.WakeLock wl) {
        Miner.wl = wl;
    }

    /**
     * requestStop is called before the thread is stopped, so MinerThread sees the stop request and
     * neither retries nor calls stopMining again.
     */
    public static void stopMining(MainActivity activity) {
        try {
            currentAlgo = null;
            try {
                if (Miner.miningThread != null) {
                    Miner.miningThread.requestStop();
                    Miner.miningThread.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
                // If the process has not exited yet, exitValue throws; the outer catch absorbs
                // this and the finally block still runs.
                Log.e("MINER", process.exitValue() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The "stopped" message is logged only when the lock was held, so calling this while
            // not mining adds no log line.
            if (wl.isHeld()) {
                wl.release();
                MiningFragment.addMessageToLog(activity.getString(R.string.mining_stopped));
            }
        }
    }

    public static void startMining(MainActivity activity, String algo, String url, String name, String password, int threadCount) {
        MiningFragment.addMessageToLog(activity.getString(R.string.mining_started));
        threadHashrates.clear();
        // The lock is taken before the thread starts, so it covers the process launch; stopMining
        // releases it.
        wl.acquire();
        String directory = StorageHelper.getMinerDirectory(activity);
        miningThread = new MinerThread(activity, directory, algo, url, name, password, threadCount);
        miningThread.setPriority(Thread.MAX_PRIORITY);
        miningThread.start();
    }

    /**
     * Blocks for as long as the process writes output, so it must run off the UI thread. Returns
     * normally when the URL cannot be resolved or the output ends. IOExceptions propagate, and
     * MinerThread counts them as failed attempts.
     */
    static void runProcess(MainActivity activity, String directory, String executable, String algo, String url, String name, String password, int threadCount) throws IOException {

        url = resolveUrl(url);
        // A bad URL stops mining and returns without throwing, so MinerThread does not retry.
        if (url == null) {
            MiningFragment.addMessageToLog(activity.getString(R.string.incorrect_config));
            Miner.stopMining(activity);
            return;
        }

        // The merged error stream lets one reader see both progress lines and error text.
        ProcessBuilder pb = new ProcessBuilder()
                .directory(new File(directory))
                .command("./" + executable,
                        "--algo=" + algo,
                        "--url=" + url,
                        "--userpass=" + name + ":" + password,
                        "--threads=" + threadCount)
                .redirectErrorStream(true);
        process = pb.start();
        // Set only after the process has started, so a launch failure leaves currentAlgo
        // unchanged.
        currentAlgo = algo;
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String message;
        while ((message = in.readLine()) != null) {
            if (message != null && message.trim().length() != 0) {
                message = message.trim();
                // For a line like "thread 1: 2097152 hashes, 3.45 khash/s", the text between
                // "thread" and ": " gives key 1, and the text between "hashes," and the last space
                // gives 3.45. If either parse fails, the catch drops the line.
                if (message.contains("thread") && message.contains("hashes")) {
                    try {
                        int start = message.indexOf("thread") + 6;
                        int stop = message.indexOf(": ");
                        Integer key = Integer.parseInt(message.substring(start, stop).trim());
                        // Indices at or above threadCount are ignored, so the map never holds more
                        // than threadCount entries.
                        if (key > threadCount - 1) {
                            continue;
                        }
                        start = message.indexOf("hashes,") + 7;
                        stop = message.lastIndexOf(" ");
                        Float hashrate = Float.parseFloat(message.substring(start, stop).trim());
                        // Every reading is raised by 0.001, so 3.45 is stored and shown as 3.451.
                        hashrate += 0.001F;
                        threadHashrates.put(key, hashrate);
                        MiningFragment.addMessageToLog("Thread: " + key + " hashrate: " + String.format("%8.3f", hashrate).trim() + "Kh/s.");
                        reportTotalHashrate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other line goes to the Android log. Each check is independent, so one
                    // line can add several user messages.
                    Log.e("MINER", message);
                    if (message.contains("Couldn't resolve host")) {
                        MiningFragment.addMessageToLog(activity.getString(R.string.host_unavailable));
                    }
                    if (message.contains("returned error: 401")) {
                        MiningFragment.addMessageToLog(activity.getString(R.string.user_or_pass_invalid));
                    }
                    if (message.contains("Empty reply from server")) {
                        MiningFragment.addMessageToLog(activity.getString(R.string.empty_reply));
                    }
                    if (message.contains("Long-polling activated")) {
                        MiningFragment.addMessageToLog(activity.getString(R.string.lp_activated));
                    }
                    if (message.contains("LONGPOLL detected new block")) {
                        MiningFragment.addMessageToLog(activity.getString(R.string.detected_new_block));
                    }
                    if (message.contains("Connection reset by peer")) {
                        MiningFragment.addMessageToLog(activity.getString(R.string.connection_reset));
                    }
                    if (message.contains("minerd --help")) {
                        MiningFragment.addMessageToLog(activity.getString(R.string.incorrect_config));
                    }
                    if (message.contains("couldn't connect to host")) {
                        MiningFragment.addMessageToLog(activity.getString(R.string.could_not_connect_to_host));
                    }
                    if (message.contains("json_rpc_call failed")) {
                        MiningFragment.addMessageToLog(activity.getString(R.string.json_rpc_call_failed));
                    }
                    if (message.contains("timed out")) {
                        MiningFragment.addMessageToLog(activity.getString(R.string.request_time_out));
                    }
                    if (message.contains("Bad worker credentials")) {
                        MiningFragment.addMessageToLog(activity.getString(R.string.invalid_worker_cred));
                    }
                    if (message.contains("Failed to connect to")) {
                        MiningFragment.addMessageToLog(activity.getString(R.string.failed_to_connect));
                    }
                }
            }
        }
        in.close();
    }

    /**
     * Sums the latest reading of every thread that has reported. Threads not yet heard from add
     * nothing: readings of 3.451 and 2.001 give 5.452.
     */
    static void reportTotalHashrate() {
        float totalHashrate = 0;
        for (float threadHashrate : Miner.threadHashrates.values()) {
            totalHashrate += threadHashrate;
        }
        MiningFragment.setHashrate(totalHashrate);
    }
}
