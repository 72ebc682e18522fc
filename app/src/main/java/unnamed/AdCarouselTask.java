/*
 * Loads a set of carousel ads, one bean per ID in the comma-separated "position" config value,
 * reusing file-cached beans while they are fresh and fetching the rest in one request. The
 * constructor parses the config map into adIds and the URL pieces that loadAds needs. loadAds
 * refreshes stale or missing beans into beanCache and the shared AdMaterialCache, then attaches to
 * each bean the next material queued for its position ID. When that material asks for more ads, a
 * second request to the more-ad URL supplies the material instead, matched back by position ID.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import android.text.TextUtils;

import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * {@link java.util.concurrent.Callable} task for loading carousel ad data from the network.
 */
@NBSInstrumented
public class AdCarouselTask extends AdTask {
    /**
     * Raw comma-separated ID list from the "position" key. When it is null or empty, no URL is
     * built, adIds stays null and loadAds returns null.
     */
    private String position;
    /**
     * Query text from the "suffix" key, placed after "&" in every URL built here.
     */
    private String suffix;
    /**
     * Only the exact string "true" makes parseAds write more-ad responses into beanCache.
     */
    private String moreAdBeCached;
    private String requestUrl;
    /**
     * One entry per comma-separated piece of position, in order; this order also fixes the order
     * of the returned list.
     */
    private List<String> adIds;

    FileCache<ArrayList<PlutusBean>> listCache = null;
    /**
     * Beans keyed by position ID. The keys written are the IDs the server returns, and loadAds
     * reads them back with the requested IDs.
     */
    FileCache<PlutusBean> beanCache = null;
    FileCache<byte[]> bytesCache = null;

    /**
     * Runs the whole load on the calling thread, and its network calls block.
     */
    @Override
    public Object call() throws Exception {
        return loadAds();
    }

    public AdCarouselTask(Map<String, String> map) {
        // Caches are created first, so no later step meets a null cache.
        initCaches();
        position = map.get("position");
        suffix = map.get("suffix");
        moreAdBeCached = map.get("more_ad_be_cached");
        // buildUrl and parseIds both read position, so they must follow the map reads.
        buildUrl();
        parseIds();
    }

    public List<PlutusBean> loadAds() throws Exception {
        // Step 1 decides which IDs need a refresh. Fresh cached beans seed the material cache
        // instead.
        List<String> uncachedIds = collectUncachedIds();
        // Step 2 sends one request for all listed IDs. Failures are swallowed, so any stale beans
        // still in the cache are used below.
        fetchAndCache(uncachedIds);

        List<PlutusBean> result = new ArrayList<>();
        List<String> moreAdIds = new ArrayList<>();

        // Phase 1: resolve cached materials for each ad ID
        if (adIds != null && !adIds.isEmpty()) {
            int adCount = adIds.size();
            for (int i = 0; i < adCount; i++) {
                // An ID with no cached bean, even after the fetch, is left out of the result.
                PlutusBean bean = beanCache.read(adIds.get(i));
                if (bean == null) {
                    continue;
                }
                result.add(bean);
                // takeMaterial removes the head of this position's queue, so each load uses up one
                // queued material per ID.
                AdMaterial material = AdMaterialCache.getInstance().takeMaterial(adIds.get(i));
                ArrayList<AdMaterial> materials = new ArrayList<>();
                if (material != null) {
                    // A material flagged as needing more ads is not attached; its ID waits for the
                    // second request and the bean keeps an empty list for now.
                    if (material.isNeedGetMoreAd()) {
                        moreAdIds.add(adIds.get(i));
                    } else {
                        materials.add(material);
                    }
                }
                // Each returned bean gets a new non-null list, which phase 2 relies on when it
                // appends.
                bean.setAdMaterials(materials);
            }
        }

        // Phase 2: fetch supplemental materials for ads that need more
        if (!moreAdIds.isEmpty()) {
            // All flagged IDs go out in one more-ad request; parseAds returns an empty list on any
            // failure.
            List<PlutusBean> moreAds = parseAds(buildMoreAdUrl(moreAdIds));
            if (moreAds != null && !moreAds.isEmpty()) {
                int extra = moreAds.size();
                // matchIndex walks moreAds while the loop walks result, so responses must come in
                // the same relative order. For result A,B,C and moreAds B,C: A is skipped, B
                // matches (index 1), C matches (index 2). With moreAds C,B only C matches and B
                // gets nothing.
                int matchIndex = 0;
                for (PlutusBean existing : result) {
                    if (matchIndex >= extra) break;
                    PlutusBean candidate = matchIndex < extra ? moreAds.get(matchIndex) : null;
                    if (existing != null && candidate != null
                            && !TextUtils.isEmpty(existing.getAdPositionId())
                            && existing.getAdPositionId().equals(candidate.getAdPositionId())) {
                        // Fresh materials go to the front of the queue, so the next takeMaterial
                        // returns the first of them rather than an older queued one.
                        AdMaterialCache.getInstance().prependMaterials(
                                candidate.getAdPositionId(), candidate.getAdMaterials());
                        AdMaterial fresh = AdMaterialCache.getInstance().takeMaterial(
                                existing.getAdPositionId());
                        if (existing.getAdMaterials() != null && fresh != null) {
                            existing.getAdMaterials().add(fresh);
                        }
                        matchIndex++;
                    }
                }
            }
        }

        // An empty load is reported as null, not as an empty list.
        return result.isEmpty() ? null : result;
    }

    private List<String> collectUncachedIds() {
        List<String> ids = new ArrayList<>();
        if (adIds == null || adIds.isEmpty()) {
            return ids;
        }
        for (String id : adIds) {
            PlutusBean cached = beanCache.read(id);
            // A bean is refetched when it is missing or when isOverdueAd judges it expired from
            // its file's last-modified time.
            if (cached == null || cached.isOverdueAd(beanCache.getLastModified(id))) {
                ids.add(id);
            } else {
                // This fills the queue only when it is missing or empty, so materials queued by
                // earlier loads are kept.
                AdMaterialCache.getInstance().putMaterialsIfAbsent(
                        cached.getAdPositionId(), cached.getAdMaterials());
            }
        }
        return ids;
    }

    private void fetchAndCache(List<String> ids) {
        if (ids.isEmpty()) {
            return;
        }
        String url = buildAdUrl(ids);
        byte[] data = null;
        try {
            data = AdDataFetcher.fetchBytes(url);
        } catch (Exception ignored) {
        }
        if (data == null || data.length <= 0) {
            return;
        }
        try {
            String json = new String(data, "utf-8");
            ArrayList<PlutusBean> parsed = null;
            // The body may be a JSON array or a single object; both become a list.
            if (json.startsWith("[") && json.endsWith("]")) {
                Gson parser = new Gson();
                Type listType = new TypeToken<ArrayList<PlutusBean>>() {}.getType();
                parsed = (ArrayList<PlutusBean>) NBSGsonInstrumentation.fromJson(parser, json, listType);
            } else {
                Gson parser = new Gson();
                PlutusBean single = NBSGsonInstrumentation.fromJson(parser, json, PlutusBean.class);
                if (single != null) {
                    parsed = new ArrayList<>();
                    parsed.add(single);
                }
            }
            if (parsed != null && !parsed.isEmpty()) {
                for (PlutusBean bean : parsed) {
                    if (bean != null) {
                        // Written under the position ID the server returned, and that position's
                        // material queue is replaced when the bean carries materials.
                        beanCache.write(bean.getAdPositionId(), bean);
                        AdMaterialCache.getInstance().putMaterials(
                                bean.getAdPositionId(), bean.getAdMaterials());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void initCaches() {
        listCache = new FileCache<>();
        bytesCache = new FileCache<>();
        beanCache = new FileCache<>();
    }

    private void buildUrl() {
        if (TextUtils.isEmpty(position)) {
            return;
        }
        // With position "a,b" and suffix "k=v" this gives the ad URL +
        // "adids=a,b&k=v&network=<type>&type=&t=<millis>".
        requestUrl = PlutusCore.getAdUrl() + "adids=" + position + "&" + suffix + buildCommonParams();
        if (AppConfig.debug) {
            IfengLogger.logDebug("LocalAD", requestUrl);
        }
    }

    private void parseIds() {
        if (TextUtils.isEmpty(position)) {
            return;
        }
        // String.split drops trailing empty pieces, so "a,b," gives two IDs.
        String[] parts = position.split(",");
        adIds = new ArrayList<>();
        for (String part : parts) {
            adIds.add(part);
        }
    }

    private String buildCommonParams() {
        String networkType = NetworkUtils.getNetTypeName();
        // t is the current time in milliseconds, so successive URLs differ.
        return "&network=" + networkType + "&type=&t=" + System.currentTimeMillis();
    }

    private String buildAdUrl(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(PlutusCore.getAdUrl()).append("adids=");
        int size = ids.size();
        // Every ID but the last gets a trailing comma, and the guard above ensures ids.get(size -
        // 1) exists. For example, [a,b,c] gives "adids=a,b,c&".
        for (int i = 0; i < size - 1; i++) {
            sb.append(ids.get(i)).append(",");
        }
        sb.append(ids.get(size - 1)).append("&").append(suffix).append(buildCommonParams());
        String url = sb.toString();
        if (AppConfig.debug) {
            IfengLogger.logDebug("LocalAD", url);
        }
        return url;
    }

    private String buildMoreAdUrl(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Same join as buildAdUrl, but against the more-ad endpoint with the singular adid
        // parameter and no debug logging.
        sb.append(PlutusCore.getMoreAdUrl()).append("adid=");
        int size = ids.size();
        for (int i = 0; i < size - 1; i++) {
            sb.append(ids.get(i)).append(",");
        }
        sb.append(ids.get(size - 1)).append("&").append(suffix).append(buildCommonParams());
        return sb.toString();
    }

    private List<PlutusBean> parseAds(String url) {
        // Never returns null; a failure at any point returns whatever was parsed so far.
        ArrayList<PlutusBean> beans = new ArrayList<>();
        if (TextUtils.isEmpty(url)) {
            return beans;
        }
        try {
            byte[] data = AdDataFetcher.fetchBytes(url);
            List<PlutusBean> parsed = null;
            if (data != null && data.length > 0) {
                String json = new String(data, "utf-8");
                if (json.startsWith("[") && json.endsWith("]")) {
                    Gson parser = new Gson();
                    Type listType = new TypeToken<ArrayList<PlutusBean>>() {}.getType();
                    parsed = (List<PlutusBean>) NBSGsonInstrumentation.fromJson(parser, json, listType);
                    if (parsed != null && !parsed.isEmpty()) {
                        beans.addAll(parsed);
                    }
                } else {
                    Gson parser = new Gson();
                    PlutusBean single = NBSGsonInstrumentation.fromJson(parser, json, PlutusBean.class);
                    if (single != null) {
                        beans.add(single);
                    }
                }
            }
            if (isMoreAdCached() && !beans.isEmpty()) {
                for (PlutusBean bean : beans) {
                    if (bean != null) {
                        beanCache.write(bean.getAdPositionId(), bean);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return beans;
    }

    private boolean isMoreAdCached() {
        // Null-tolerant and case-sensitive comparison.
        return "true".equals(moreAdBeCached);
    }
}
