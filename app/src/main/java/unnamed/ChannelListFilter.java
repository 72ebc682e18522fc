/*
 * Prunes marquee entries in place from a channel's list units. It picks the last unit of type
 * "list" and walks its items. For items whose adapter type is 14, it drops marquee entries whose
 * document id is in ChannelFragmentFactory.selectedChannelIds. The whole item is removed when its
 * marquee list is missing, empty, or left empty after filtering.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;

import java.util.Iterator;

public class ChannelListFilter {

    public static void filterDuplicateMarquee(@NonNull ChannelListUnits channelListUnits) {
        ChannelListUnit listUnit = null;
        // The scan runs from the end, so the last "list" unit wins. If none matches, the loop ends
        // holding the unit at index 0, and that unit is processed instead. With no units at all,
        // listUnit stays null and the method returns.
        for (int size = channelListUnits.size() - 1; size >= 0; size--) {
            listUnit = channelListUnits.get(size);
            if ("list".equals(listUnit.getType())) {
                break;
            }
        }
        if (listUnit == null || listUnit.getItem() == null || listUnit.getItem().isEmpty()) {
            return;
        }
        // Removals go through the iterators rather than the lists, which avoids
        // ConcurrentModificationException while both levels are walked.
        final Iterator<ChannelItemBean> itemIterator = listUnit.getItem().iterator();
        while (itemIterator.hasNext()) {
            final ChannelItemBean itemBean = itemIterator.next();
            if (itemBean.getAdapterType() != 14) {
                continue;
            }
            if (itemBean.getMarqueeList() == null || itemBean.getMarqueeList().isEmpty()) {
                itemIterator.remove();
                continue;
            }
            final Iterator<ChannelItemBean> marqueeIterator = itemBean.getMarqueeList().iterator();
            while (marqueeIterator.hasNext()) {
                final ChannelItemBean marqueeItemBean = marqueeIterator.next();
                if (ChannelFragmentFactory.selectedChannelIds.contains(marqueeItemBean.getDocumentId())) {
                    marqueeIterator.remove();
                }
            }
            // Checked after filtering. For example, a marquee list of two entries whose ids are
            // both selected ends empty, so its item is dropped.
            if (itemBean.getMarqueeList().isEmpty()) {
                itemIterator.remove();
            }
        }
    }

}
