/*
 * Click handler that clears the share flag and button, then starts a HashrateReporter for the
 * current algorithm and result id. In the code here, sharing is turned back on when
 * HashrateUpdater records a higher rate.
 */
package unnamed;

import android.view.View;

final class ShareListener implements View.OnClickListener {

    final MiningFragment fragment;

    ShareListener(MiningFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        MiningFragment.setShareEnabled(false);
        Settings.shareEnabled = false;
        HashrateReporter reporter = new HashrateReporter(Settings.algorithm, Settings.serverResultId);
        reporter.execute();
    }
}
