/*
 * Click handler that sets "s22" to true, which stops ExitThread counting exits under "s23". It
 * then dismisses ActivityHolder.currentDialog, so that field must point at the open dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

public final class NeverAskListener implements View.OnClickListener {
    private final Activity activity;

    public NeverAskListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences prefs = PrefsProvider.getPrefs(activity);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putBoolean("s22", true);
            editor.commit();
        }
        ActivityHolder.currentDialog.dismiss();
    }
}
