package unnamed;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's TabHost shadow, so that the framework's own TabHost runs and draws its tabs
 */
@Implements(TabHost.class)
public class FrameworkTabHostShadow extends ShadowViewGroup {
}
