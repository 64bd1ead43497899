/*
 * The subclasses pass in only an address. A click hands the fragment's current activity and that
 * address to MarketLauncher.tryOpenUrl.
 */
package unnamed;

import android.view.View;

/**
 * Opens a web page from the Settings tab
 */
class WebPageClickListener implements View.OnClickListener {
    final SettingsFragment fragment;
    private final String url;

    WebPageClickListener(SettingsFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        MarketLauncher.tryOpenUrl(fragment.getActivity(), url);
    }
}
