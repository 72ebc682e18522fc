/*
 * Contract for header adapters: a view for a position, a view type, listener registration, and
 * start and release hooks.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * 适配器基类
 *
 */
public interface ViewAdapter {

    View getView(int position, View convertView, ViewGroup parent);

    void notifyDataChanged();

    void setListener(ViewListener mListViewListener);

    int getItemViewType();

    void removeListener(ViewListener mListViewListener);

    void start();

    void release();
}
