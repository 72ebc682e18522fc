/*
 * Keeps ListItem entries in insertion order, skipping null; the set drops duplicates.
 */
package unnamed;

import java.util.LinkedHashSet;

/**
 * 适配器单元视图
 *
 */
public class ItemRegistry implements ListItem {

    private LinkedHashSet<ListItem> listeners = new LinkedHashSet<>();

    public void addListener(ListItem item) {
        if (item == null) {
            return;
        }
        listeners.add(item);
    }
}
