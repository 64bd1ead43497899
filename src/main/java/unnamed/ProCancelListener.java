/*
 * Negative-button handler for the pro dialog; it only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class ProCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
