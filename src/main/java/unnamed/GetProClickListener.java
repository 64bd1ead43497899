/*
 * Opens the upgrade dialog from the settings screen. It publishes the current activity and the new
 * dialog through ActivityHolder's static fields and reads the int stored under "s24". It shows
 * that number in the dialog's message and gives the two dialog buttons listeners that hold the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.justanothertry.bitcoinminer.R;

final class GetProClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    GetProClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // get current activity
        Activity currentActivity = fragment.getActivity();
        // This is stored before any early return, so ActivityHolder points at this activity even
        // when no dialog is shown.
        ActivityHolder.currentActivity = currentActivity;

        // the dialog is skipped once the stored counter is 0
        SharedPreferences prefs = PrefsProvider.getPrefs(currentActivity);
        // A missing key reads as 5, so the dialog appears until 0 has been stored under that key.
        int leftAppCounter = prefs.getInt("s24", 5);
        if (leftAppCounter == 0) {
            return;
        }

        Resources resources = currentActivity.getResources();
        String dialogTitleString = resources.getString(R.string.get_pro_title);
        // The dialog is also kept in the static ActivityHolder.currentDialog, where code outside
        // this method can reach it.
        ActivityHolder.currentDialog = new Dialog(currentActivity, R.style.cust_dialog);
        Dialog currentDialog = ActivityHolder.currentDialog;
        currentDialog.setContentView(R.layout.get_pro_dialog_content_view);
        currentDialog.setTitle(dialogTitleString);
        currentDialog.setCancelable(true);

        Button getProButton = (Button) currentDialog.findViewById(R.id.get_pro_button);
        Button neverAskButton = (Button) currentDialog.findViewById(R.id.dont_show_again_button);

        // set message text
        TextView appCountMessage = (TextView) currentDialog.findViewById(R.id.app_count_message);
        String leftAppMessage = resources.getString(R.string.left_apps_downloaded);
        // The message is the resource text, a space and the counter, for example the label
        // followed by " 3" when 3 is stored.
        StringBuilder sb = new StringBuilder();
        sb.append(leftAppMessage);
        sb.append(" ");
        sb.append(leftAppCounter);
        appCountMessage.setText(sb.toString());

        getProButton.setOnClickListener(new GetProButtonListener(currentActivity));
        neverAskButton.setOnClickListener(new NeverAskListener(currentActivity));
        currentDialog.show();
    }
}
