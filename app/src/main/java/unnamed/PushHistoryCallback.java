package unnamed;

import com.tortemex.news2.bean.ReadHistoryPushHistoryFlutterBean;

/**
 * Gets a page of the push history once it is loaded.
 */
public interface PushHistoryCallback {
    void onLoaded(ReadHistoryPushHistoryFlutterBean bean);
}
