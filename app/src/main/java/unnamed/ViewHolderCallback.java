/*
 * Notified as RecyclerView holders attach or detach, and when the list refreshes.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {

    void onViewAttached(RecyclerView.ViewHolder holder);
    void onViewDetached(RecyclerView.ViewHolder holder);
    void onRefresh();
}
