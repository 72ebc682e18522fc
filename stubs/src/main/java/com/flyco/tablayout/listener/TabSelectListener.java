// Stand-in for the Flyco tab layout library: told when a tab is tapped, and when the tapped tab
// was already the selected one.
package com.flyco.tablayout.listener;

public interface TabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
