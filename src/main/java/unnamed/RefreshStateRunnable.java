/*
 * Switches the Top 100 refresh menu item between a progress view and its normal icon.
 * Top100Fragment.setRefreshing posts it with runOnUiThread, so the menu is touched only on the UI
 * thread.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;

final class RefreshStateRunnable implements Runnable {
    private final boolean refreshing;
    private final MainActivity activity;

    RefreshStateRunnable(boolean refreshing, MainActivity activity) {
        this.refreshing = refreshing;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The item stays null until Top100Fragment builds its options menu, and until then nothing
        // is changed.
        if (Top100Fragment.refreshMenuItem != null) {
            if (refreshing) {
                try {
                    LayoutInflater inflater = (LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View iv = inflater.inflate(R.layout.refreshing_layout, null);
                    Top100Fragment.refreshMenuItem.setActionView(iv);
                } catch (Exception e) {
                    Log.e("MY_ERROR", "changeRefreshingState call failed");
                }
            } else {
                // Clearing the action view brings back the item's regular icon.
                Top100Fragment.refreshMenuItem.setActionView(null);
            }
        }
    }
}
