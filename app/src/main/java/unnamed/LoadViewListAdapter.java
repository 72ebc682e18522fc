package unnamed;

import android.widget.ListAdapter;

/**
 * An adapter of NewsChannelList that also follows the image loads of its rows; the list makes it
 * its LoadViewListener when it is set.
 *
 * @param <T> the list's item type
 */
public interface LoadViewListAdapter<T> extends ListAdapter, LoadViewListener<T> {
}
