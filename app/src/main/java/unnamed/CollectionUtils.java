package unnamed;

import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers for the app's collections.
 */
public class CollectionUtils {

    /**
     * Puts the entries of map back in ascending key order (the order a linked map then keeps; a
     * hash map of small integer keys iterates in it too).
     */
    public static <V> void sortKeys(Map<Integer, V> map) {
        if (map == null || map.size() < 2) {
            return;
        }
        TreeMap<Integer, V> sorted = new TreeMap<>(map);
        map.clear();
        map.putAll(sorted);
    }
}
