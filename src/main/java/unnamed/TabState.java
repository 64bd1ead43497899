/*
 * Holds the index of the last page selected in the pager, written by TabsPagerAdapter.
 */
package unnamed;

public final class TabState {
    private static int selectedTab = 0;
    
    public static void setSelectedTab(int index) {
        selectedTab = index;
    }
}
