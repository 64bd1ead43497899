package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty view: the pager shows the content
 */
final class DummyTabFactory implements TabHost.TabContentFactory {
    private final Context context;

    DummyTabFactory(Context context) {
        this.context = context;
    }

    @Override
    public final View createTabContent(String tag) {
        return new View(context);
    }
}
