package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;

/**
 * 频道栏目工具
 */
public class ChannelColumnUtil {

    /**
     * 频道是否带本地栏目（有本地开关的特殊频道：房产、汽车、地方频道）
     *
     * @param channel 频道的id或名称（订阅列表里存的是名称）
     */
    public static boolean hasLocalColumn(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return false;
        }
        Channel found = new ChannelManager().getChannel(channel);
        return !TextUtils.isEmpty(ChannelFragmentFactory.getLocalSwitchKey(found));
    }
}
