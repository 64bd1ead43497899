/*
 * Stand-in for the Appodeal ad SDK, which no registry serves: an ad always counts as loaded,
 * and each show is only logged (tag "Appodeal"); no ad is fetched or drawn.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

public final class Appodeal {

    public static boolean isLoaded(int adType) {
        return true;
    }

    public static void show(Activity activity, int adType) {
        Log.i("Appodeal", "ad shown, type " + adType);
    }
}
