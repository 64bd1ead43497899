/*
 * Builds the exit confirmation dialog and shuts the app down through ExitThread. The dialog's
 * buttons are ExitYesListener and ExitNoListener. Each reads the dialog's "skip" checkbox through
 * the shared exitDialog field, stores the result under "s8" and closes the dialog. Yes also calls
 * exitApp.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Button;

import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;

public final class ExitDialogHelper {
    /**
     * Both listeners read this field, so it must hold the dialog built by the latest
     * showExitDialog call before either button is clicked.
     */
    static Dialog exitDialog;

    private static boolean firstRun = true;

    /**
     * Displays close application dialog
     */
    public static void showExitDialog(MainActivity activity) {
        SharedPreferences prefs = PrefsProvider.getPrefs(activity);

        // Show close dialog
        Resources resources = activity.getResources();
        String title = resources.getString(R.string.app_name);

        exitDialog = new Dialog(activity, R.style.cust_dialog);
        exitDialog.setContentView(R.layout.close_dialog_content_view);
        exitDialog.setTitle(title);
        exitDialog.setCancelable(true);
        Button yesButton = (Button) exitDialog.findViewById(R.id.close_dialog_yes_button);
        yesButton.setOnClickListener(new ExitYesListener(prefs, activity));

        Button noButton = (Button) exitDialog.findViewById(R.id.close_dialog_no_button);
        noButton.setOnClickListener(new ExitNoListener(prefs));

        // Show the dialog unless the remembered answer is stored in the prefs
        if (!prefs.getBoolean("s8", false)) {
            if (firstRun) {
                firstRun = false;
            }
            exitDialog.show();
        } else {
            if (firstRun) {
                firstRun = false;
            } else {
                exitDialog.cancel();
                exitApp(activity);
            }
        }
    }

    /**
     * Gracefully terminates the application
     */
    public static void exitApp(MainActivity activity) {
        new ExitThread(activity).start();
    }
}
