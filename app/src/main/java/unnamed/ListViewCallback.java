/*
 * Callbacks from a list page's loading flow: refresh start, pull-down and pull-up success with
 * their config beans, spinner state, follow-count changes, empty results and the end of data.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.tortemex.news2.bean.module_list.CustomListRootBean;
import com.tortemex.news2.bean.module_list.ListConfigBean;

public interface ListViewCallback {


    void onRefreshStart(@NonNull CustomListRootBean root);

    void onPullDownSuccess(@NonNull CustomListRootBean root, @NonNull ListConfigBean.ListConfigBaseBean.PullDownBean pullDownBean);

    void onPullUpSuccess(@NonNull CustomListRootBean root, @NonNull ListConfigBean.ListConfigBaseBean.PullUpBean pullUpBean, boolean Backfill);

    void setRefreshing(boolean isRefreshing);

    void onFollowNumChanged();

    void onLoadEmpty();

    void onNoMore();
}
