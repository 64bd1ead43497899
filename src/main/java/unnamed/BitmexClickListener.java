/*
 * Supplies a fixed page address for WebPageClickListener to open when clicked.
 */
package unnamed;

final class BitmexClickListener extends WebPageClickListener {
    BitmexClickListener(SettingsFragment fragment) {
        super(fragment, "https://www.bitmex.com/");
    }
}
