/*
 * Keeps a TabHost and a ViewPager in step. Each added tab gets a TabInfo whose fragment class
 * becomes the pager page at the same index. Selecting a tab moves the pager to that index. Swiping
 * the pager selects the matching tab and records the index in TabState.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

public final class TabsPagerAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

    public TabsPagerAdapter(SherlockFragmentActivity activity, TabHost tabHost, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        context = activity;
        this.tabHost = tabHost;
        viewPager = pager;
        this.tabHost.setOnTabChangedListener(this);
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    public final void addTab(TabHost.TabSpec tabSpec, Class<?> clss) {
        // The tab's content comes from DummyTabFactory; the visible page is the pager's fragment.
        tabSpec.setContent(new DummyTabFactory(context));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss);
        // Tabs are appended to this list and to tabHost in the same order, so a tab index and a
        // page index always match.
        tabs.add(info);
        tabHost.addTab(tabSpec);
        // Lets the pager see the new count from getCount.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return tabs.size();
    }

    @Override
    public final Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        // A new fragment is created from the class name each time the pager asks for this
        // position.
        return Fragment.instantiate(context, info.fragmentClass.getName());
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        TabWidget widget = tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        // Blocking descendant focus during the switch keeps a tab view from taking focus from the
        // pager; the old setting is restored afterwards.
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // This calls back into onTabChanged, which finds the pager already at this position.
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);
        TabState.setSelectedTab(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onTabChanged(String tabId) {
        // The tab index is used directly as the page index, relying on addTab's matching order.
        int currentPosition = tabHost.getCurrentTab();
        viewPager.setCurrentItem(currentPosition);
    }
}
