/*
 * Sets up the main screen when it is created. It copies the stored preferences into the static
 * Settings fields, restores the trial state, and hands this activity to the ad, wake-lock, crash
 * and billing code. It then builds the three tabs on the pager. The rate dialog is shown only when
 * the exit counter s10 has reached RATE_DIALOG_EXIT_COUNT and s9 is still false. isForeground is
 * true only between onResume and onPause, and onResume gives AdManager a chance to show a waiting
 * ad. Back never finishes the activity directly; it always goes through the exit dialog.
 */
package com.justanothertry.bitcoinminer.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.justanothertry.bitcoinminer.R;

import unnamed.AdManager;
import unnamed.AppContextHolder;
import unnamed.BillingService;
import unnamed.CrashHandlerSetup;
import unnamed.ExitDialogHelper;
import unnamed.Miner;
import unnamed.MiningFragment;
import unnamed.NeverRateListener;
import unnamed.PrefsProvider;
import unnamed.ProPurchaseListener;
import unnamed.RateYesListener;
import unnamed.ResetCounterListener;
import unnamed.Settings;
import unnamed.SettingsFragment;
import unnamed.TabsPagerAdapter;
import unnamed.Top100Fragment;
import unnamed.TrialTimer;

/**
 * The start: loads the settings, wires the three tabs to the pager and offers the rate dialog.
 */
public class MainActivity extends SherlockFragmentActivity {

    /**
     * Exit count (s10, kept by ExitThread) from which the rate dialog is shown
     */
    private static final long RATE_DIALOG_EXIT_COUNT = 5;

    /**
     * True between onResume and onPause
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before anything else because code such as ADAlarm.cancel and
        // ExceptionReporter.init reads AppContextHolder.appContext to get system services and the
        // files folder.
        AppContextHolder.appContext = this;

        SharedPreferences prefs = PrefsProvider.getPrefs(this);
        // Settings.prefs keeps the shared preferences for later writes. The fields below are read
        // only once, at creation, and each uses 0, an empty string or false when its key is
        // missing, as on a first start.
        Settings.prefs = prefs;
        Settings.algorithm = prefs.getInt("s1", 0);
        Settings.threads = prefs.getInt("s2", 0);
        Settings.poolUrl = prefs.getString("s3", "");
        Settings.workerName = prefs.getString("s4", "");
        Settings.workerPassword = prefs.getString("s5", "");
        Settings.scryptRate = prefs.getFloat("s12", 0f);
        Settings.serverResultId = prefs.getLong("s13", 0L);
        Settings.altPoolUrl = prefs.getString("s14", "");
        Settings.altWorkerName = prefs.getString("s15", "");
        Settings.altWorkerPassword = prefs.getString("s16", "");
        Settings.shareEnabled = prefs.getBoolean("s18", false);
        Settings.sha256dRate = prefs.getFloat("s19", 0f);

        TrialTimer.loadState(this);
        AdManager.setActivity(this);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial wake lock is only created here, not acquired. Miner holds it, so mining can
        // keep the CPU running while the screen is off.
        Miner.setWakeLock(powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "miner:mining"));
        new CrashHandlerSetup().start();

        setContentView(R.layout.activity_main);
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        // The tabs are added in a fixed order, so index 0 is mining, 1 is settings and 2 is the
        // ranking; the tests select tab 1 to reach the settings.
        TabsPagerAdapter adapter = new TabsPagerAdapter(this, tabHost, (ViewPager) findViewById(R.id.pager));
        adapter.addTab(tabHost.newTabSpec("mining").setIndicator(getString(R.string.tab_mining)), MiningFragment.class);
        adapter.addTab(tabHost.newTabSpec("settings").setIndicator(getString(R.string.tab_settings)), SettingsFragment.class);
        adapter.addTab(tabHost.newTabSpec("top100").setIndicator(getString(R.string.tab_top100)), Top100Fragment.class);

        BillingService.setPurchaseListener(new ProPurchaseListener(this));

        // A missing s10 reads as 1, so a first start never asks. For example, s10 of 4 shows
        // nothing, while 5 or 7 shows the dialog unless s9 is already true.
        if (prefs.getLong("s10", 1) >= RATE_DIALOG_EXIT_COUNT && !prefs.getBoolean("s9", false)) {
            Dialog rateDialog = new Dialog(this, R.style.cust_dialog);
            rateDialog.setContentView(R.layout.rate_dialog_content_view);
            rateDialog.setTitle(R.string.rate_title);
            rateDialog.findViewById(R.id.rate_yes_button).setOnClickListener(new RateYesListener(rateDialog));
            rateDialog.findViewById(R.id.rate_never_button).setOnClickListener(new NeverRateListener(rateDialog));
            rateDialog.findViewById(R.id.rate_later_button).setOnClickListener(new ResetCounterListener(rateDialog));
            rateDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is raised before showAd, so an ad marked pending by ADAlarm while the app was
        // in the background is shown now.
        isForeground = true;
        // A pending ad waits for the foreground
        AdManager.showAd(this);
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, so an ad alarm firing from this point on only
        // leaves its ad pending.
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the exit dialog alone decides whether the app
        // ends.
        ExitDialogHelper.showExitDialog(this);
    }
}
