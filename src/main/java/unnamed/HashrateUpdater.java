/*
 * Shows a total hashrate on the UI thread, split into an integer part and a four-character decimal
 * part. It then keeps the best rate seen for the active algorithm. That algorithm comes from
 * Miner.currentAlgo, or from Settings.algorithm when currentAlgo is null. A new best is stored in
 * Settings and saved, sharing is enabled, and the device table is rebuilt so it shows the stored
 * value. Any exception is logged instead of thrown.
 */
package unnamed;

import android.util.Log;

final class HashrateUpdater implements Runnable {

    private final float hashrate;

    HashrateUpdater(float hashrate) {
        this.hashrate = hashrate;
    }

    @Override
    public final void run() {
        try {
            String tmpString = String.valueOf(hashrate);
            // Everything before the dot is the integer part, so 12.5 gives "12".
            String deci1 = tmpString.substring(0, tmpString.indexOf(".")).trim();
            // A "0" is appended so the decimal part has at least two characters after the dot:
            // 12.5 gives ".50", and 3.14159 gives ".141590".
            String deci2 = "." + tmpString.substring(tmpString.indexOf(".") + 1, tmpString.length()).trim() + "0";
            String deci2Tmp = deci2;
            // Truncates to the dot plus three digits with no rounding, so ".141590" becomes
            // ".141".
            if (deci2Tmp.length() > 4) {
                deci2Tmp = deci2.substring(0, 4);
            }
            String deci2Fin = deci2Tmp;
            // A three-character result such as ".50" is padded to ".500", matching the ".000" used
            // on reset.
            if (deci2Tmp.length() == 3) {
                deci2Fin = deci2Tmp + "0";
            }
            MiningFragment.hashrateView.setText(deci1);
            MiningFragment.hashrateDecimalView.setText(deci2Fin);
            if (Miner.currentAlgo != null) {
                if ("scrypt".equals(Miner.currentAlgo)) {
                    // Only a rate above the stored one is recorded, so the stored value only ever
                    // rises.
                    if (hashrate > Settings.scryptRate) {
                        Settings.shareEnabled = true;
                        Settings.scryptRate = hashrate;
                        Settings.saveRates();
                        MiningFragment.setShareEnabled(true);
                    }
                } else if ("sha256d".equals(Miner.currentAlgo)) {
                    if (hashrate > Settings.sha256dRate) {
                        Settings.shareEnabled = true;
                        Settings.sha256dRate = hashrate;
                        Settings.saveRates();
                        MiningFragment.setShareEnabled(true);
                    }
                }
            } else {
                // After a stop, currentAlgo is null and Settings.algorithm picks it. Values
                // other than 0 or 1 update nothing.
                if (Settings.algorithm == 0) {
                    if (hashrate > Settings.scryptRate) {
                        Settings.shareEnabled = true;
                        Settings.scryptRate = hashrate;
                        Settings.saveRates();
                        MiningFragment.setShareEnabled(true);
                    }
                } else if (Settings.algorithm == 1) {
                    if (hashrate > Settings.sha256dRate) {
                        Settings.shareEnabled = true;
                        Settings.sha256dRate = hashrate;
                        Settings.saveRates();
                        MiningFragment.setShareEnabled(true);
                    }
                }
            }
            // Runs whether or not a new best was stored, so the table always shows the current
            // Settings values.
            MiningFragment.refreshDeviceTable();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MY_ERROR", "setHashrate run on ui failed" + e.getMessage());
        }
    }
}
