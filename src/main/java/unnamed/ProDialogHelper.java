/*
 * Shows a non-cancelable dialog offering the pro version. ProOkListener opens its store page and
 * ProCancelListener only closes the dialog, so the back key cannot dismiss it without a choice.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.justanothertry.bitcoinminer.R;

public final class ProDialogHelper {
    public static void showProDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.pro_version_title)
                .setCancelable(false)
                .setMessage(R.string.pro_version_message)
                .setPositiveButton(R.string.ok, new ProOkListener(activity))
                .setNegativeButton(R.string.cancel, new ProCancelListener());
        builder.create().show();
    }
}
