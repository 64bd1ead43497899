package unnamed;

import android.app.Activity;
import android.app.Dialog;

/**
 * Stores reference to current Activity object
 */
public final class ActivityHolder {

    /**
     * Current activity
     */
    public static Activity currentActivity;

    /**
     * Current dialog
     */
    public static Dialog currentDialog;
}
