package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.tortemex.news2.activity.OfflineSettingActivity;
import com.tortemex.news2.bean.Channel;

/**
 * A channel's check box on the offline settings page: whether the channel is cached for offline
 * reading follows the box.
 */
public class OfflineChannelClickListener implements View.OnClickListener {

    private final OfflineSettingActivity activity;
    private final int index;
    private final Channel channel;

    public OfflineChannelClickListener(OfflineSettingActivity activity, int index, Channel channel) {
        this.activity = activity;
        this.index = index;
        this.channel = channel;
    }

    @Override
    public void onClick(View v) {
        boolean checked;
        if (v instanceof CheckBox) {
            checked = ((CheckBox) v).isChecked();
        } else {
            CheckBox[] boxes = OfflineSettingActivity.getCheckBoxes(activity);
            if (boxes == null || index >= boxes.length || boxes[index] == null) {
                return;
            }
            checked = boxes[index].isChecked();
        }
        channel.setOfflineExpected(checked);
    }
}
