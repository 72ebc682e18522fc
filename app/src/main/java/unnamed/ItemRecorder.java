package unnamed;

import com.tortemex.news2.bean.IfengHotItemBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Records what a load of the "guess you like" list (IfengReadFragment) brought: prepare takes the
 * documents the list shows before the load's items join it, record notes how many of the loaded
 * items the list did not show yet, with the load's action, in the debug log.
 */
public class ItemRecorder {

    private static final Set<String> shownIds = new HashSet<String>();

    private ItemRecorder() {
    }

    /** Remembers the documents the list shows now. */
    public static synchronized void prepare(List<IfengHotItemBean> shown) {
        shownIds.clear();
        if (shown == null) {
            return;
        }
        for (IfengHotItemBean item : shown) {
            shownIds.add(item.getDocumentId());
        }
    }

    /** Notes the loaded items that are new to the list (those prepare did not see). */
    public static synchronized void record(List<IfengHotItemBean> newItems, String action, List<IfengHotItemBean> shown) {
        if (newItems == null) {
            return;
        }
        int fresh = 0;
        for (IfengHotItemBean item : newItems) {
            if (!shownIds.contains(item.getDocumentId())) {
                fresh++;
            }
        }
        IfengLogger.logDebug(ItemRecorder.class.getSimpleName(), "action=" + action + " loaded=" + newItems.size()
                + " new=" + fresh + " shown=" + (shown == null ? 0 : shown.size()));
    }
}
