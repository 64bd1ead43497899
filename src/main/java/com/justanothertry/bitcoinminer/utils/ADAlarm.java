package com.justanothertry.bitcoinminer.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AdManager;
import unnamed.AppContextHolder;

/**
 * The ad alarm: marks an ad pending and lets AdManager show it
 */
public class ADAlarm extends BroadcastReceiver {
    private static PendingIntent pendingAlarm;

    public static void setPendingAlarm(PendingIntent pendingIntent) {
        pendingAlarm = pendingIntent;
    }

    public static void cancelAlarm() {
        cancel(pendingAlarm);
    }

    /**
     * Cancels the alarm of the given intent, if one was set
     */
    public static void cancel(PendingIntent pendingIntent) {
        if (pendingIntent != null) {
            AlarmManager am = (AlarmManager) AppContextHolder.appContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AdManager.markAdPending();
        AdManager.showAd(null);
    }
}
