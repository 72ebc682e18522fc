/*
 * Holds the shared state of a module-list presenter: a view callback, the running list of item
 * wrappers already shown, and the pull-down and pull-up configs that a subclass turns into request
 * urls. collectItems rebuilds that list from one response. appendLists merges later pages into it
 * after dropping items whose document id is already present, so the list also acts as the
 * duplicate filter. detachView clears the view, and the subclass shown checks hasView before
 * calling back. Until setPullParams supplies the configs, that subclass's refresh and loadMore
 * stop early.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.bean.module_list.ChInfoBean;
import com.tortemex.news2.bean.module_list.ChannelListItemDataWrapper;
import com.tortemex.news2.bean.module_list.CustomListDataBean;
import com.tortemex.news2.bean.module_list.CustomListRootBean;
import com.tortemex.news2.bean.module_list.ListConfigBean;
import com.tortemex.news2.bean.module_list.ModuleListBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseModuleListPresenter {

    ListViewCallback view;
    /**
     * Every wrapper currently in the list, in order. It is cleared by collectItems and by the
     * subclass's refresh, grown by appendLists, and scanned by isDuplicate.
     */
    List<ChannelListItemDataWrapper> items;
    protected ListConfigBean.ListConfigBaseBean.PullDownBean pullDown;
    protected ListConfigBean.ListConfigBaseBean.PullUpBean pullUp;

    BaseModuleListPresenter(ListViewCallback view) {
        this.view = view;
        items = new ArrayList<>();
    }

    /**
     * A missing serverData or config counts as offline. With both present, the result is offline
     * only when chInfo exists and its offline field equals the string "-1"; a null chInfo means
     * online.
     */
    boolean isOffline(CustomListRootBean rootBean) {
        CustomListDataBean serverData = rootBean.getServerData();
        if (serverData == null) {
            return true;
        }
        ListConfigBean listConfig = serverData.getConfig();
        if (listConfig == null) {
            return true;
        }
        ChInfoBean chInfoBean = listConfig.getChInfo();
        return chInfoBean != null && TextUtils.equals("-1", chInfoBean.getOffline());
    }

    boolean hasView() {
        return view != null;
    }

    /**
     * Requests already started still complete, but callbacks that check hasView then drop their
     * results.
     */
    public void detachView() {
        view = null;
    }


    public abstract void setRefreshType(int refreshType);

    public abstract void loadFromServer(String url);

    public abstract void refresh();

    public abstract void loadMore();

    public void setPullParams(ListConfigBean.ListConfigBaseBean.PullDownBean pullDown, ListConfigBean.ListConfigBaseBean.PullUpBean pullUp) {
        this.pullDown = pullDown;
        this.pullUp = pullUp;
    }

    /**
     * Clears items first, then copies the items of every non-null module in lists; chlist is read
     * only when lists is null or empty. It returns the shared items list itself, so later appends
     * change what the caller holds. Example: lists with modules of 3 and 2 items gives 5 items,
     * and chlist is ignored.
     */
    public List<ChannelListItemDataWrapper> collectItems(CustomListDataBean data) {
        items.clear();
        /*优先取lists*/
        List<ModuleListBean> lists = data.getLists();
        if (lists != null && !lists.isEmpty()) {
            for (ModuleListBean list : lists) {
                if (list != null && list.getItems() != null) {
                    items.addAll(list.getItems());
                }
            }
        } else {
            /*其次取chlist*/
            ModuleListBean chlist = data.getChlist();
            if (chlist != null && chlist.getItems() != null) {
                items.addAll(chlist.getItems());
            }
        }
        return items;
    }

    /**
     * When items already holds entries, each incoming module is filtered in place and removed from
     * the caller's lists if it is null or ends up empty. When items is empty nothing is filtered.
     * Example: items holds ids A,B; module [B,C] becomes [C] and C is appended, while module [A]
     * is removed from lists.
     */
    void appendLists(List<ModuleListBean> lists) {
        if (lists == null || lists.isEmpty()) {
            return;
        }
        if (!items.isEmpty()) {
            for (Iterator<ModuleListBean> iterator = lists.iterator(); iterator.hasNext(); ) {
                ModuleListBean list = iterator.next();
                if (list == null) {
                    iterator.remove();
                    continue;
                }
                List<ChannelListItemDataWrapper> newItems = list.getItems();
                // filterDuplicates edits the module's own item list, so the caller also sees the
                // pruned module.
                if (filterDuplicates(newItems)) {
                    iterator.remove();
                }
            }
        }

        for (ModuleListBean list : lists) {
            if (list != null && list.getItems() != null) {
                items.addAll(list.getItems());
            }
        }
    }

    /**
     * 每个ModuleListBean移除无效或已存在ChannelItem
     *
     * @return 是否为空
     */
    private boolean filterDuplicates(List<ChannelListItemDataWrapper> wrapperList) {
        if (wrapperList == null || wrapperList.isEmpty()) {
            return true;
        }
        for (Iterator<ChannelListItemDataWrapper> iterator = wrapperList.iterator(); iterator.hasNext(); ) {
            ChannelListItemDataWrapper wrapper = iterator.next();
            if (wrapper == null) {
                iterator.remove();
                continue;
            }
            ChannelItemBean bean = wrapper.getContent();
            if (bean == null || isDuplicate(bean)) {
                iterator.remove();
            }
        }
        return wrapperList.isEmpty();
    }

    private boolean isDuplicate(@NonNull ChannelItemBean item) {
        // Items whose type equals the advert abbreviation never count as duplicates, so repeated
        // ads are kept.
        if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType())) {
            return false;
        }
        for (ChannelListItemDataWrapper wrapper : items) {
            if (wrapper == null) {
                continue;
            }
            ChannelItemBean outside = wrapper.getContent();
            if (outside == null) {
                continue;
            }
            // TextUtils.equals treats two null ids as equal, so an item without a document id
            // matches any earlier item without one.
            if (TextUtils.equals(outside.getDocumentId(), item.getDocumentId())) {
                return true;
            }
        }
        return false;
    }

}
