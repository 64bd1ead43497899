/*
 * Supplies a fixed page address for WebPageClickListener to open when clicked.
 */
package unnamed;

final class BinanceClickListener extends WebPageClickListener {
    BinanceClickListener(SettingsFragment fragment) {
        super(fragment, "https://www.binance.com/");
    }
}
