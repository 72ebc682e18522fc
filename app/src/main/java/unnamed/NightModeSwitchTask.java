package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.fragment.SettingFragment;
import com.tortemex.news2.util.StatisticUtil;

/**
 * The personal page's night button: switches day/night mode (the activity's switchNightMode) and
 * shows the mode the button now leads to, as the page does when it opens.
 */
public class NightModeSwitchTask implements Runnable {

    private final SettingFragment page;

    public NightModeSwitchTask(SettingFragment page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (page.isFinishing()) {
            return;
        }
        page.switchNightMode(StatisticUtil.StatisticPageType.yz.toString());
        ImageView icon = SettingFragment.getNightIcon(page);
        TextView text = SettingFragment.getNightText(page);
        if (AppConfig.nightMode) {
            icon.setImageResource(R.drawable.setting_day_icon);
            text.setText(R.string.day_mode_setting);
        } else {
            icon.setImageResource(R.drawable.setting_night_icon);
            text.setText(R.string.night_mode_setting);
        }
    }
}
