package unnamed;

import android.content.Context;

/**
 * Stores a context for use by the rate dialog listeners
 */
public final class AppContextHolder {
    /**
     * Must be set before any rate dialog listener runs; those listeners use it without a null
     * check.
     */
    public static Context appContext;
}
