/*
 * Counts app installs during a watch that GetProButtonListener starts. startWatching registers a
 * receiver for package-added broadcasts on the application context and starts an
 * InstallCheckThread that ends the watch later. stopWatching unregisters the receiver and stops
 * that thread. Each install takes one from s24 (5 when unset), and when s24 reaches 0, s21 is set
 * to unlock pro and the watch ends.
 */
package com.justanothertry.bitcoinminer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import unnamed.InstallCheckThread;
import unnamed.PrefsProvider;

/**
 * Counts app installs while watching: each takes one from s24, and at 0 pro (s21) is unlocked
 */
public class AppInstallationReceiver extends BroadcastReceiver {
    private static AppInstallationReceiver receiver;
    private static Context context;
    private static InstallCheckThread checkThread;

    public static synchronized void startWatching(Context ctx) {
        // Stopping first keeps at most one receiver registered, so pressing the get pro button
        // again never counts one install twice.
        stopWatching();
        // The application context is used so the registration does not depend on the activity that
        // asked for it.
        context = ctx.getApplicationContext();
        receiver = new AppInstallationReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
        // stops watching after 30 minutes
        checkThread = new InstallCheckThread();
        checkThread.start();
    }

    public static synchronized void stopWatching() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (checkThread != null) {
            checkThread.requestStop();
            checkThread.interrupt();
            checkThread = null;
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        SharedPreferences prefs = PrefsProvider.getPrefs(ctx);
        // For example, a missing s24 gives 5 - 1 = 4, and the fifth install during watches brings
        // it to 0.
        int leftAppCounter = prefs.getInt("s24", 5) - 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("s24", leftAppCounter);
        if (leftAppCounter == 0) {
            editor.putBoolean("s21", true);
        }
        editor.commit();
        // The watch stops only after the commit, so s21 and the final count are saved before later
        // installs stop reaching this receiver.
        if (leftAppCounter == 0) {
            stopWatching();
        }
    }
}
