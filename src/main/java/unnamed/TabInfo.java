/*
 * Pairs a tab's tag with the fragment class that TabsPagerAdapter instantiates for that tab's
 * page.
 */
package unnamed;

import android.os.Bundle;

final class TabInfo {

    final Class<?> fragmentClass;
    private final String tag;
    private final Bundle extras;

    TabInfo(String tag, Class<?> clss) {
        this.tag = tag;
        fragmentClass = clss;
        extras = null;
    }
}
