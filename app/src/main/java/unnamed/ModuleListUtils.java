/*
 * Static helpers that turn server module lists into the flat rows the list view shows.
 * removeInvalidItems prunes each module in place and prepares the items it keeps. buildItemList
 * flattens modules into header, item and footer rows that share a per-module id, while
 * toWrapperList handles a single module without headers, footers or ids. toChannelItem and
 * extractChannelItem pull the ChannelItemBean back out of a row.
 */
package unnamed;

import com.tortemex.news2.bean.module_list.ChannelListItemDataWrapper;
import com.tortemex.news2.bean.module_list.FooterBean;
import com.tortemex.news2.bean.module_list.HeaderBean;
import com.tortemex.news2.bean.module_list.ListItemDataWrapper;
import com.tortemex.news2.bean.module_list.ModuleListBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModuleListUtils {

    /**
     * Returns a ChannelItemBean as is, or the non-null getChannelItemBean of a
     * ListItemDataWrapper; any other object, or null, gives null.
     */
    public static ChannelItemBean toChannelItem(Object itemData) {
        if (itemData == null) {
            return null;
        }

        if (itemData instanceof ChannelItemBean) {
            return (ChannelItemBean) itemData;
        }

        if (itemData instanceof ListItemDataWrapper) {
            ListItemDataWrapper wrapper = (ListItemDataWrapper) itemData;
            ChannelItemBean content = wrapper.getChannelItemBean();
            if (content != null) {
                return content;
            }
        }
        return null;
    }

    /**
     * 每个ModuleListBean移除无效或已存在ChannelItem
     */
    public static void removeInvalidItems(List<ModuleListBean> serverDataLists) {
        // Drops null wrappers, wrappers without content, and items whose document id is in
        // ChannelFragmentFactory.selectedChannelIds, editing each module's item list in place.
        // copyAdsLink is called on every item kept. Null or empty input does nothing, and modules
        // with a null item list are skipped.
        if (serverDataLists == null || serverDataLists.isEmpty()) {
            return;
        }

        for (ModuleListBean listBean : serverDataLists) {
            List<ChannelListItemDataWrapper> items = listBean.getItems();
            if (items == null) {
                continue;
            }
            for (Iterator<ChannelListItemDataWrapper> iterator = items.iterator(); iterator.hasNext(); ) {
                ChannelListItemDataWrapper wrapper = iterator.next();
                if (wrapper == null) {
                    iterator.remove();
                    continue;
                }
                ChannelItemBean itemBean = wrapper.getContent();
                if (itemBean == null || ChannelFragmentFactory.selectedChannelIds.contains(itemBean.getDocumentId())) {
                    iterator.remove();
                } else {
                    itemBean.copyAdsLink();
                }
            }
        }
    }

    /**
     * Returns a new list holding the module's own wrapper objects, each flagged with
     * setForbidSendRNum. A null module or an empty item list gives an empty list.
     */
    public static List<ListItemDataWrapper> toWrapperList(ModuleListBean list, boolean isShownMessageCount) {
        List<ListItemDataWrapper> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        List<ChannelListItemDataWrapper> items = list.getItems();

        if (items == null || items.isEmpty()) {
            return result;
        }
        for (ChannelListItemDataWrapper wrapper : items) {
            wrapper.setForbidSendRNum(isShownMessageCount);
        }
        result.addAll(items);
        return result;
    }

    /**
     * A module with no items adds nothing, not even its header. For every other module the rows
     * are an optional header, then the items, then any footers whose type maps to a value other
     * than -1.
     */
    public static List<ListItemDataWrapper> buildItemList(List<ModuleListBean> serverDataLists, boolean isShownMessageCount) {
        List<ListItemDataWrapper> result = new ArrayList<>();
        for (int i = 0; i < serverDataLists.size(); i++) {
            ModuleListBean list = serverDataLists.get(i);
            List<ChannelListItemDataWrapper> items = list.getItems();
            if (items == null || items.isEmpty()) {
                continue;
            }
            // Time plus index keeps ids distinct within one call, and skipped modules still use up
            // their index. Example: at time T, modules 0 and 2 get T and T+2.
            long moduleId = System.currentTimeMillis() + i;
            //解析：并插入header数据
            HeaderBean header = list.getHeader();
            if (header != null) {
                int headerType = HeaderTypeMapper.getHeaderType(header.getType());
                // With HeaderTypeMapper as shown, only an "icon_title" header produces a row here.
                if (headerType != -1) {
                    ListItemDataWrapper headerItem = new ListItemDataWrapper(headerType);
                    headerItem.setModuleId(moduleId);
                    headerItem.setIsHeader(true);
                    headerItem.setHeaderBean(header);
                    result.add(headerItem);
                }
            }
            //解析：插入Item数据
            for (ChannelListItemDataWrapper wrapper : items) {
                wrapper.setForbidSendRNum(isShownMessageCount);
                wrapper.setModuleId(moduleId);
            }
            result.addAll(items);

            //解析：插入footer数据
            List<FooterBean> footers = list.getFooters();
            if (footers != null && !footers.isEmpty()) {
                for (FooterBean footer : footers) {
                    // FooterTypeMapper returns -1 for every type, so as written this loop adds no
                    // rows.
                    int footerType = FooterTypeMapper.getFooterType(footer.getType());
                    if (footerType != -1) {
                        ListItemDataWrapper footerItem = new ListItemDataWrapper(footerType);
                        footerItem.setModuleId(moduleId);
                        footerItem.setIsFooter(true);
                        footerItem.setFooterBean(footer);
                        result.add(footerItem);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only rows whose data is a ListItemDataWrapper are converted; a bare ChannelItemBean as data
     * gives null here, even though toChannelItem would accept it.
     */
    public static ChannelItemBean extractChannelItem(BaseChannelItem2 item) {
        if (item == null) {
            return null;
        }
        Object itemData = item.getData();
        if (!(itemData instanceof ListItemDataWrapper)) {
            return null;
        }
        return toChannelItem(itemData);
    }
}
