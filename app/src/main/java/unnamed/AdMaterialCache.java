package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.plutus.core.model.bean.AdMaterial;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Thread-safe LRU cache for ad materials, keyed by ad position ID.
 * Uses an access-ordered {@link java.util.LinkedHashMap} internally with a
 * maximum capacity of {@value #MAX_CAPACITY} entries.
 */
public class AdMaterialCache {

    private static final int MAX_CAPACITY = 45;

    /** LRU cache storing <positionId, materialList> with access-order eviction. */
    private Map<String, ArrayList<AdMaterial>> materialCache;

    private static volatile AdMaterialCache instance;

    private AdMaterialCache() {
        // An initial capacity of 50 rounds up to 64 buckets, and 64 × 0.75 gives a threshold of
        // 48. That exceeds the 45-entry cap, so the table never rehashes. The third argument,
        // true, makes get refresh recency, so takeMaterial and prependMaterials keep entries
        // alive.
        materialCache = new LinkedHashMap<String, ArrayList<AdMaterial>>(50, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, ArrayList<AdMaterial>> eldest) {
                // Evicts the least recently accessed position once a 46th entry is added.
                return size() > MAX_CAPACITY;
            }
        };
    }

    /** Returns the singleton instance, lazily initialized with double-checked locking. */
    public static AdMaterialCache getInstance() {
        if (instance == null) {
            synchronized (AdMaterialCache.class) {
                if (instance == null) {
                    instance = new AdMaterialCache();
                }
            }
        }
        return instance;
    }

    /** Drops the materials cached for the given position. */
    public synchronized void clearAd(String positionId) {
        if (!TextUtils.isEmpty(positionId)) {
            materialCache.remove(positionId);
        }
    }

    /** Stores the material list for the given position, replacing any existing entry. */
    public synchronized void putMaterials(String positionId, ArrayList<AdMaterial> materials) {
        if (!TextUtils.isEmpty(positionId) && materials != null && !materials.isEmpty()) {
            // The list passed in is stored as is, not copied, so later takeMaterial calls remove
            // from that same list.
            materialCache.put(positionId, materials);
        }
    }

    /** Stores materials only if no non-empty list is already present for the given position. */
    public synchronized void putMaterialsIfAbsent(String positionId, ArrayList<AdMaterial> materials) {
        if (TextUtils.isEmpty(positionId)) {
            return;
        }
        boolean shouldPut;
        // containsKey does not count as an access. The put below does refresh recency.
        if (materialCache.containsKey(positionId)) {
            ArrayList<AdMaterial> existing = materialCache.get(positionId);
            shouldPut = (existing == null || existing.isEmpty());
        } else {
            shouldPut = true;
        }
        if (shouldPut) {
            materialCache.put(positionId, materials);
        }
    }

    /**
     * Inserts materials at the front of the existing list for the given position.
     * If no non-empty entry exists, sets the materials directly.
     */
    public synchronized void prependMaterials(String positionId, ArrayList<AdMaterial> materials) {
        if (TextUtils.isEmpty(positionId)) {
            return;
        }
        ArrayList<AdMaterial> existing = materialCache.get(positionId);
        if (existing == null || existing.isEmpty()) {
            materialCache.put(positionId, materials);
        } else {
            // Mutates the cached list in place. A null materials argument throws here.
            existing.addAll(0, materials);
        }
    }

    /**
     * Removes and returns the first material for the given position.
     * Records the material's ID in {@link AdIdTracker} as shown.
     */
    public synchronized AdMaterial takeMaterial(String positionId) {
        if (TextUtils.isEmpty(positionId)) {
            return null;
        }
        List<AdMaterial> materials = materialCache.get(positionId);
        if (materials == null || materials.isEmpty()) {
            return null;
        }
        // Consumes the material, so each call rotates to the next one. Callers that want to reuse
        // it must re-insert it.
        AdMaterial taken = materials.remove(0);
        AdIdTracker.getInstance().addShown(taken.getAdId());
        return taken;
    }
}
