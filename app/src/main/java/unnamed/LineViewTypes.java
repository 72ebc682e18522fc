package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * The divider line type of a list item known only by its adapter type: the style view name that
 * ChannelItemBean.getAdapterType turns into that type, as ChannelItemBean.getLineViewType names it
 * for LineStyleHelper. Only the types whose names LineStyleHelper gives a rule of their own are
 * listed; any other type has no line type ("") and gets the default line.
 */
public class LineViewTypes {

    private LineViewTypes() {
    }

    public static String getLineViewType(int adapterType) {
        switch (adapterType) {
            case ChannelItemBean.TYPE_HOT_SPOT:
                return ChannelItemBean.HOT_SPOT;
            case ChannelItemBean.TYPE_TOPIC:
                // bigtopic and zmtlist both give this type and share one rule
                return ChannelItemBean.BIG_TOPIC;
            case ChannelItemBean.TYPE_HORIZONTAL_SHORT_VIDEO_ITEM:
                return ChannelItemBean.VIDEOSHORTLIST;
            case ChannelItemBean.TYPE_WBCOMMIT_ITEM:
                // the four weibo views give this type and share one rule
                return ChannelItemBean.WB_COMMIT_BIGIMG;
            case ChannelItemBean.TYPE_WB_COMMITV_VIDEO_BIG_IMG:
                return ChannelItemBean.View_WB_COMMIT_VIDEO_BIG_IMG;
            case ChannelItemBean.TYPE_SURVEY:
                return ChannelItemBean.SURVEY;
            case ChannelItemBean.TYPE_SQUARE_BIG_IMG:
            case ChannelItemBean.TYPE_SQUARE_NORMAL:
            case ChannelItemBean.TYPE_SQUARE_SINGLE_TITLE:
            case ChannelItemBean.TYPE_SQUARE_SLIDE:
                return "squarestyle";
            case ChannelItemBean.TYPE_SLIDEIMG_PREVIEW:
                return ChannelItemBean.SLIDEIMG_PREVIEW;
            case ChannelItemBean.TYPE_SEARCH_PAGE_ENTRY:
                return ChannelItemBean.ENTRY;
            case ChannelItemBean.TYPE_SEARCH_WEMEDIA_ITEM:
                return ChannelItemBean.SINGLEZMT;
            case ChannelItemBean.TYPE_SEARCH_ORGIN_ITEM:
                return ChannelItemBean.ORIGINAL;
            case ChannelItemBean.TYPE_SEARCH_CHANNEL_ITEM:
                return ChannelItemBean.CHANNEL;
            case ChannelItemBean.TYPE_TOPIC_LOAD_MORE:
                return ChannelItemBean.TOPIC_LOAD_MORE;
            case ChannelItemBean.TYPE_FAST_MESSAGE_SCROLL_3:
                return ChannelItemBean.FAST_MESSAGE_SCROLL_3;
            case ChannelItemBean.TYPE_HOT_SPOT2:
                return "hotspotlist";
            case ChannelItemBean.TYPE_HOT_SPOT2_SMALL:
                return ChannelItemBean.HOT_SPOT2;
            default:
                return "";
        }
    }
}
