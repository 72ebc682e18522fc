package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies a channel list's rows, so that a page can filter and count them without touching the
 * list that was loaded.
 */
public class ChannelItemCopier {

    /**
     * A new list of the same rows, in their order; an empty one for null.
     */
    public static ArrayList<ChannelItemBean> copy(List<ChannelItemBean> items) {
        return items == null ? new ArrayList<ChannelItemBean>() : new ArrayList<ChannelItemBean>(items);
    }
}
