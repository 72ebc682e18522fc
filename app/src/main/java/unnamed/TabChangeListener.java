package unnamed;

import android.widget.TabHost;

import com.tortemex.android.download.activity.TabMenuActivity;

/**
 * Switches the tab icons of the game center's tab screen to the tab just chosen.
 */
public class TabChangeListener implements TabHost.OnTabChangeListener {

    private final TabMenuActivity activity;

    public TabChangeListener(TabMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        TabMenuActivity.updateTabIcons(activity, tabId);
    }
}
