package unnamed;

/**
 * 游戏中心、下载模块统计的渠道设置。
 */
public class StatConfig {

    /** 游戏中心的发布渠道 */
    public static String channel = "";
    /** 下载模块的渠道 id */
    public static String channelId = "";
}
