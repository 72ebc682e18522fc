package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Item types of the channel lists whose rows show no title of their own (scrolling boxes, sliders,
 * banners and ads, entry rows): such items stay in a list even when their title is empty.
 */
public class ItemTypeUtil {

    private static final Set<String> UNTITLED_TYPES = new HashSet<String>(Arrays.asList(
            ChannelItemBean.MARQUEE,
            ChannelItemBean.VIEW_SOLE_MARQUEE,
            ChannelItemBean.VIEW_SOLE_MARQUEE_LIST,
            ChannelItemBean.FAST_MESSAGE_SCROLL,
            ChannelItemBean.FAST_MESSAGE_SCROLL_2,
            ChannelItemBean.FAST_MESSAGE_SCROLL_3,
            ChannelItemBean.LIST_FOCUS_SLIDER,
            ChannelItemBean.HOT_SPOT_LIST,
            ChannelItemBean.HOT_SPOT_MODULE_LIST,
            ChannelItemBean.VIDEOSHORTLIST,
            ChannelItemBean.VIDEOSHORTLIST2,
            ChannelItemBean.SQUARE_STYLE,
            ChannelItemBean.SOLE_NEWS_LIST,
            ChannelItemBean.HOTWORD,
            ChannelItemBean.TYPE_AD,
            ChannelItemBean.TOP_ADVERT,
            ChannelItemBean.TOPIC_BANNER_ADV,
            ChannelItemBean.LARHR_BANNER,
            ChannelItemBean.TRANSPARENT,
            ChannelItemBean.SWITCH_LARGE,
            ChannelItemBean.PUSH_SETTING,
            ChannelItemBean.USER_BIND,
            ChannelItemBean.USER_INFO_PAGE));

    public static boolean allowsEmptyTitle(String type) {
        return type != null && UNTITLED_TYPES.contains(type);
    }
}
