package unnamed;

import com.tortemex.news2.plutus.core.model.bean.AdMaterial;

/**
 * The carousel ads configured per channel, kept in AppConfig.channelAdConfigs by channel id.
 */
public class ChannelAdConfig {

    public static boolean hasChannelAds(String channelId) {
        return channelId != null && AppConfig.channelAdConfigs.get(channelId) != null;
    }

    /**
     * The ad position to request the channel's carousel for, or null when it has none.
     */
    public static String getAdPosition(String channelId) {
        AdMaterial material = channelId != null ? AppConfig.channelAdConfigs.get(channelId) : null;
        return material != null ? material.getPid() : null;
    }
}
