package unnamed;

import android.content.SharedPreferences;

/**
 * Service object contains settings used in different parts of the application
 */
public final class Settings {

    /**
     * Spinner positions: the algorithm (0 is scrypt, 1 is sha256d) and the thread count less one
     */
    public static int algorithm;
    public static int threads;

    /**
     * Best hashrate of each algorithm
     */
    public static float scryptRate = 0f;
    public static float sha256dRate = 0f;

    /**
     * Pool credentials for scrypt
     */
    public static String poolUrl;
    public static String workerName;
    public static String workerPassword;

    /**
     * Pool credentials for sha256d
     */
    public static String altPoolUrl;
    public static String altWorkerName;
    public static String altWorkerPassword;

    /**
     * Result ID returned from server logging
     */
    public static long serverResultId;

    /**
     * Whether Share is enabled: a new best rate not yet shared, or a share that failed
     */
    public static boolean shareEnabled = false;

    /**
     * Ranking server addresses: where a result is shared, and where the Top 100 is loaded from
     */
    public static String hashrateServer = "http://203.0.113.10:8080";
    public static String top100Server = "http://203.0.113.84:8080";


    /**
     * Cached shared preferences instance
     */
    public static SharedPreferences prefs;


    /**
     * Saves current settings to prefs
     */
    public static void saveAll() {
        // prefs must be assigned before saveAll or saveRates is called.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("s1", algorithm);
        editor.putInt("s2", threads);
        // The share flag is persisted alongside the algorithm and thread count.
        editor.putBoolean("s18", shareEnabled);

        // Credentials
        editor.putString("s3", poolUrl);
        editor.putString("s4", workerName);
        editor.putString("s5", workerPassword);

        // Alternative credentials
        editor.putString("s14", altPoolUrl);
        editor.putString("s15", altWorkerName);
        editor.putString("s16", altWorkerPassword);

        // Rates
        editor.putFloat("s12", Settings.scryptRate);
        editor.putFloat("s19", Settings.sha256dRate);

        editor.commit();
    }

    /**
     * Writes only the two rates and leaves every other key as it is.
     */
    public static void saveRates() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("s12", Settings.scryptRate);
        editor.putFloat("s19", Settings.sha256dRate);
        editor.commit();
    }

    public static boolean hasCredentials() {
        // Every field must be non-null. Whitespace-only values count as missing.
        return poolUrl.trim().length() != 0 && workerName.trim().length() != 0 && workerPassword.trim().length() != 0;
    }
}
