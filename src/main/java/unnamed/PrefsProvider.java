/*
 * Every caller gets the same private preference file, opened through the application context, so
 * any Activity or Context passed in reaches the same data.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides access to the application's SharedPreferences object
 */
public final class PrefsProvider {
    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.justanothertry.bitcoinminer",
                Context.MODE_PRIVATE);
    }
}
