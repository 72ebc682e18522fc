package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders a channel list's rows: the top news rows lead, each group keeping the order it came in.
 */
public class ChannelItemSorter {

    /**
     * Moves the top news rows of items ahead of the others, in place.
     */
    public static void sort(List<ChannelItemBean> items) {
        if (items == null || items.size() < 2) {
            return;
        }
        List<ChannelItemBean> top = new ArrayList<ChannelItemBean>();
        List<ChannelItemBean> rest = new ArrayList<ChannelItemBean>();
        for (ChannelItemBean item : items) {
            if (item != null && item.isTopNews()) {
                top.add(item);
            } else {
                rest.add(item);
            }
        }
        items.clear();
        items.addAll(top);
        items.addAll(rest);
    }

    /**
     * Orders newly loaded rows before they join the shown ones: a refresh ("down") puts them above
     * the shown rows, so they are ordered as the list is; rows that go below (other actions) keep
     * their order.
     */
    public static void sortNewItems(List<ChannelItemBean> newItems, String action, List<ChannelItemBean> shown) {
        if ("down".equals(action)) {
            sort(newItems);
        }
    }
}
