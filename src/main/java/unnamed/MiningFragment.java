/*
 * Mining tab. It keeps static references to its views so Miner, HashrateUpdater and the listeners
 * can update them through static methods. Calls from other threads reach the views by posting
 * tasks through the stored MainActivity in setHashrate and addMessageToLog. The last three log
 * entries live in logQueue and are shown in three lines. onCreate captures the activity and pixel
 * sizes. onActivityCreated looks up views, wires the buttons, rebuilds the device table, and
 * replays the stored hashrate and queued log, so static state survives view recreation. View
 * fields stay null until onActivityCreated runs.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;
import com.justanothertry.bitcoinminer.model.LogEntry;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class MiningFragment extends SherlockFragment {

    static TextView hashrateView;
    static TextView hashrateDecimalView;
    static Button startStopButton;
    private static Button shareButton;
    private static LinearLayout logLine1;
    private static LinearLayout logLine2;
    private static LinearLayout logLine3;
    private static TableLayout deviceTable;
    private static MainActivity activity;
    /**
     * Oldest entry at the head, never more than three. It is static, so entries added while no
     * view exists are shown later.
     */
    private static Queue<LogEntry> logQueue = new LinkedList<LogEntry>();
    static boolean mining = false;
    /**
     * Last total passed to setHashrate, replayed in onActivityCreated.
     */
    private static float hashrate = 0;
    /**
     * 30dp converted to pixels in onCreate; zero before that.
     */
    private static int rowHeight;
    /**
     * 1dp converted to pixels in onCreate.
     */
    private static int margin;

    /**
     * Returns a formated string representation of the time in the given Date object.
     * 
     * @param date
     *            to get the time from.
     * @return String containing the formated time.
     */
    private static String formatTime(Date date) {
        // Uses local time; only minutes and seconds are zero-padded, so 9 h 5 min 7 s gives
        // "9:05:07".
        String time = date.getHours() + ":";
        if (date.getMinutes() <= 9) {
            time += "0" + date.getMinutes() + ":";
        } else {
            time += date.getMinutes() + ":";
        }
        if (date.getSeconds() <= 9) {
            time += "0" + date.getSeconds();
        } else {
            time += date.getSeconds();
        }
        return time;
    }

    /**
     * Rebuilds the table as a header row and one device row. Columns are weighted 0.6 and 0.4.
     * Must run on the UI thread after onCreate and onActivityCreated, because it uses activity,
     * deviceTable and the pixel sizes.
     */
    public static void refreshDeviceTable() {
        deviceTable.removeAllViews();
        {
            TableRow row = new TableRow(activity);
            LayoutParams deviceLayout = new LayoutParams(LayoutParams.FILL_PARENT, rowHeight, 0.6F);
            LayoutParams hashrateLayout = new LayoutParams(LayoutParams.FILL_PARENT, rowHeight, 0.4F);
            deviceLayout.setMargins(margin, margin, 0, 0); // left, top, right, bottom
            hashrateLayout.setMargins(margin, margin, margin, 0); // left, top, right, bottom
            TextView deviceCaptionView = new TextView(activity);
            deviceCaptionView.setLayoutParams(deviceLayout);
            deviceCaptionView.setBackgroundColor(Color.parseColor("#EFEFEF"));
            deviceCaptionView.setText(activity.getString(R.string.device));
            deviceCaptionView.setGravity(Gravity.CENTER);
            deviceCaptionView.setTextSize(14F);
            TextView hashrateCaptionView = new TextView(activity);
            hashrateCaptionView.setLayoutParams(hashrateLayout);
            hashrateCaptionView.setBackgroundColor(Color.parseColor("#EFEFEF"));
            hashrateCaptionView.setText(activity.getString(R.string.max_hashrate));
            hashrateCaptionView.setGravity(Gravity.CENTER);
            hashrateCaptionView.setTextSize(14F);
            row.addView(deviceCaptionView);
            row.addView(hashrateCaptionView);
            deviceTable.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        {
            TableRow row = new TableRow(activity);
            TextView deviceInfo = new TextView(activity);
            LayoutParams deviceLayout = new LayoutParams(LayoutParams.FILL_PARENT, rowHeight, 0.6F);
            LayoutParams hashrateLayout = new LayoutParams(LayoutParams.FILL_PARENT, rowHeight, 0.4F);
            // Only this row has a bottom margin, closing the table below it.
            deviceLayout.setMargins(margin, margin, 0, margin); // left, top, right, bottom
            hashrateLayout.setMargins(margin, margin, margin, margin); // left, top, right, bottom
            String deviceName = StorageHelper.getDeviceName();
            deviceInfo.setLayoutParams(deviceLayout);
            deviceInfo.setBackgroundColor(Color.WHITE);
            deviceInfo.setText(deviceName);
            deviceInfo.setTextSize(14F);
            deviceInfo.setGravity(Gravity.CENTER);
            Top100Fragment.ellipsizeText(activity, deviceInfo);
            TextView hashrateView = new TextView(activity);
            hashrateView.setLayoutParams(hashrateLayout);
            hashrateView.setBackgroundColor(Color.WHITE);
            // An algorithm value of 0 selects scrypt here, matching the choice in
            // StartStopListener.
            float deviceHashrate = Settings.algorithm == 0 ? Settings.scryptRate : Settings.sha256dRate;
            // Width 8 pads small values with leading spaces, e.g. 3.451 gives "   3.451". Unlike
            // the log text, this is not trimmed.
            String hashrate = String.format("%8.3f", deviceHashrate);
            hashrateView.setText(hashrate + " Kh/s");
            hashrateView.setGravity(Gravity.CENTER);
            hashrateView.setTextSize(14F);
            row.addView(deviceInfo);
            row.addView(hashrateView);
            deviceTable.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Callable from any thread. The value is stored before posting, so it is kept even when
     * activity is null and the display cannot update.
     */
    public static void setHashrate(float hashrate) {
        MiningFragment.hashrate = hashrate;
        if (activity != null) {
            activity.runOnUiThread(new HashrateUpdater(hashrate));
        } else {
            Log.e("MY_ERROR", "setHashrate activity == null");
        }
    }

    /**
     * Runs on the UI thread and needs the views looked up. It stops mining, zeroes the display,
     * and saves trial state.
     */
    public static void resetMining(MainActivity activity) {
        Miner.stopMining(activity);

        hashrate = 0;

        hashrateView.setText("0");
        hashrateDecimalView.setText(".000");
        startStopButton.setText(activity.getString(R.string.start));

        mining = false;

        TrialTimer.saveState();
    }

    /**
     * This method uses the MainActivity reference to acquire UI lock and process the request.
     * 
     * @param message to add to log.
     */
    public static void addMessageToLog(String message) {
        // Callable from the miner thread, because the work is posted to the UI thread.
        if (activity != null) {
            activity.runOnUiThread(new LogMessageTask(message));
        } else {
            Log.e("MY_ERROR", "addMessageToLog activity == null");
        }
    }

    /**
     * The view updates are guarded because this can run before onActivityCreated. The mining flag
     * and stored hashrate are reset in either case.
     */
    public static void resetUi(boolean enableButton) {
        mining = false;
        Miner.stopMining(activity);

        hashrate = 0;

        if (startStopButton != null) {
            startStopButton.setEnabled(enableButton);
            hashrateView.setText("0");
            hashrateDecimalView.setText(".000");
            startStopButton.setText("Start");
        }
    }

    /**
     * Changes only the button. Callers set Settings.shareEnabled themselves.
     */
    public static void setShareEnabled(boolean enabled) {
        if (shareButton != null) {
            shareButton.setEnabled(enabled);
        }
    }

    /**
     * Adds a message to the queue of the last three messages and shows them in the log lines.
     * 
     * @param text
     *            message to add.
     * @param date
     *            when the message was added.
     */
    static synchronized void addLogMessageSync(String text, Date date) {
        try {
            LinearLayout line;
            TextView message;
            TextView time;
            if (logQueue.size() < 3) {
                logQueue.add(new LogEntry(text, date));
            } else {
                logQueue.poll();
                logQueue.add(new LogEntry(text, date));
            }
            // set message layers
            // - latest message
            if (logQueue.size() == 3) {
                line = logLine1;
                line.setVisibility(View.VISIBLE);
                time = (TextView) line.findViewById(R.id.time1);
                message = (TextView) line.findViewById(R.id.message1);
                message.setText(logQueue.toArray(new LogEntry[0])[2].getMessage());
                time.setText(formatTime(logQueue.toArray(new LogEntry[0])[2].getTime()));
            } else {
                logLine1.setVisibility(View.INVISIBLE);
            }
            // - middle message
            if (logQueue.size() >= 2) {
                line = logLine2;
                line.setVisibility(View.VISIBLE);
                time = (TextView) line.findViewById(R.id.time2);
                message = (TextView) line.findViewById(R.id.message2);
                message.setText(logQueue.toArray(new LogEntry[0])[1].getMessage());
                time.setText(formatTime(logQueue.toArray(new LogEntry[0])[1].getTime()));
            } else {
                logLine2.setVisibility(View.INVISIBLE);
            }
            // - oldest message
            if (logQueue.size() > 0) {
                line = logLine3;
                line.setVisibility(View.VISIBLE);
                time = (TextView) line.findViewById(R.id.time3);
                message = (TextView) line.findViewById(R.id.message3);
                message.setText(logQueue.toArray(new LogEntry[0])[0].getMessage());
                time.setText(formatTime(logQueue.toArray(new LogEntry[0])[0].getTime()));
            } else {
                logLine3.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e("MY_ERROR", "addMessageToLogSynch call failed " + e1.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up on the activity, not on this fragment's own view.
        hashrateView = (TextView) getActivity().findViewById(R.id.hashrate1);
        hashrateDecimalView = (TextView) getActivity().findViewById(R.id.hashrate2);
        startStopButton = (Button) getActivity().findViewById(R.id.start_stop_button);
        shareButton = (Button) getActivity().findViewById(R.id.share_result);
        deviceTable = (TableLayout) getActivity().findViewById(R.id.device_table);
        logLine1 = (LinearLayout) getActivity().findViewById(R.id.logline1);
        logLine2 = (LinearLayout) getActivity().findViewById(R.id.logline2);
        logLine3 = (LinearLayout) getActivity().findViewById(R.id.logline3);

        // Start is enabled only when credentials are stored.
        startStopButton.setEnabled(Settings.hasCredentials());
        startStopButton.setOnClickListener(new StartStopListener(this));
        shareButton.setOnClickListener(new ShareListener(this));
        if (Settings.shareEnabled) {
            shareButton.setEnabled(true);
        } else {
            shareButton.setEnabled(false);
        }
        refreshDeviceTable();
        // Runs on the UI thread, so the posted update runs at once. A replayed value that is not
        // above the stored best changes no Settings.
        setHashrate(hashrate);
        // parse buffered messages from log and insert them into the list
        LogEntry[] entries = logQueue.toArray(new LogEntry[0]);
        logQueue.clear();
        for (LogEntry entry : entries) {
            addLogMessageSync(entry.getMessage(), entry.getTime());
        }
        if (mining) {
            startStopButton.setText(getActivity().getString(R.string.stop));
        } else {
            startStopButton.setText(getActivity().getString(R.string.start));
        }
        AdManager.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // From here on, addMessageToLog and setHashrate can post, even before the views exist.
        activity = (MainActivity) getActivity();
        Resources res = activity.getResources();
        rowHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30F, res.getDisplayMetrics()));
        margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F, res.getDisplayMetrics()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mining_tab, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones not handled here.
        if (item.getItemId() == R.id.pro_version) {
            ProDialogHelper.showProDialog(getActivity());
        }
        return true;
    }

    /**
     * super is not called, so nothing is written to outState; the static fields carry state across
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // do nothing
    }
}
