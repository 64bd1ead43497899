package com.justanothertry.bitcoinminer.trial;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.justanothertry.bitcoinminer.utils.ADAlarm;

import unnamed.TrialTimer;

/**
 * The hourly trial alarm set by TrialTimer.init: each one adds an hour of trial time
 */
public class TrialAlarm extends BroadcastReceiver {
    private static PendingIntent pendingAlarm;

    public static void setPendingAlarm(PendingIntent pendingIntent) {
        pendingAlarm = pendingIntent;
    }

    public static void cancelAlarm() {
        ADAlarm.cancel(pendingAlarm);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TrialTimer.addTrialTime();
    }
}
