/*
 * Runs one offline load pass for an OffLineLoadContext on a background thread and reports progress
 * through listener callbacks posted to a Handler. run takes one of three paths: it rebuilds
 * previews from cache when the context already lists channels, downloads each offline channel when
 * online and not suspended, or otherwise reads everything from cache. Downloads flow through
 * fetchChannelDocs, openHttpResponse and readEntityBytes; each parsed doc is cached under its doc
 * id and each channel's item list under its api key. The context is shared with OfflineManager,
 * whose cancel sets it finished; the download loop checks that flag before each channel and then
 * falls back to cache.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.OfflineUnit;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.loader.OffLineLoadContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Fetch and cache contents defined on a channel.
 */
@NBSInstrumented
class OfflineLoadTask implements Runnable {

    /**
     * Typed as FileCacheStore rather than CacheStore because run and loadCachedChannels need
     * getLastModified; the constructor's cast fails if another CacheStore kind is passed.
     */
    private FileCacheStore cache;
    /**
     * Every listener callback is posted here, so callbacks run on the handler's thread rather than
     * on the executor thread running this task.
     */
    private Handler handler;
    /**
     * Holds the channels, per-channel preview items, counters and the finished flag; another
     * thread may set finished while run is in progress.
     */
    OffLineLoadContext loadContext;
    /**
     * Supplies the copy buffer and the output stream storage used by readEntityBytes;
     * OfflineManager passes the same pool to every task.
     */
    private BytePool bufferPool;

    public OfflineLoadTask(OffLineLoadContext loadContext, BytePool pool, CacheStore cacheStore, Handler handler) {
        this.loadContext = loadContext;
        this.bufferPool = pool;
        this.cache = (FileCacheStore)cacheStore;
        this.handler = handler;
    }

    @Override
    public void run() {
        // A non-empty channel list means an earlier pass already chose the channels, so this path
        // only reads cached data and fetches nothing.
        List<Channel> channels = loadContext.getChannels();
        Map<Channel, List<ChannelItemBean>> loadedItems = null;
        if (channels != null && !channels.isEmpty()) {
            // load from channels fetched previously.
            loadContext.setLoadType(OffLineLoadContext.LoadType.CACHE);
            Iterator<Channel> iterator = channels.iterator();
            if (loadContext.getChannelItems() == null) {
                loadContext.initChannelItems();
            }
            Map<Channel, List<ChannelItemBean>> channelItems = loadContext.getChannelItems();
            while (iterator.hasNext()) {
                Channel channel = iterator.next();
                ChannelListUnits units = (ChannelListUnits)cache.get(channel.getApi());
                // A channel counts only when its first cached unit has at least one item;
                // otherwise it stays out of channelItems and keeps its previous cache time.
                if (units != null && !units.isEmpty() && !units.get(0).getItem().isEmpty()) {
                    channel.setLastCacheTimeMillis(cache.getLastModified(channel.getApi()));
                    channelItems.put(channel, units.get(0).getItem());
                }
            }
            // An empty map is stored back as null, the same state the download path leaves when
            // nothing was loaded.
            if (channelItems.isEmpty()) {
                loadContext.setChannelItems(null);
            } else {
                loadedItems = channelItems;
            }
            // Without a listener the map is still filled, but no callback is posted.
            if (loadContext.getLoadInfo() != null) {
                if (loadedItems == null) {
                    notifyNoData();
                } else {
                    notifyCacheReady();
                }
            }
        } else if (!loadContext.isSuspended() && NetworkUtils.isNetworkConnected()) {
            // Passing true keeps only channels still expected offline; they become the context's
            // channels, and totalCount starts at their number.
            channels = OfflineUtils.getOfflineChannels(true);
            if (!channels.isEmpty()) {
                loadContext.setChannels(channels);
                loadContext.setTotalCount(channels.size());
                loadContext.setLoadType(OffLineLoadContext.LoadType.HTTP);
            }
            // Records whether the pass began on Wi-Fi; only then does the loop stop when Wi-Fi
            // later drops.
            boolean loadOnlyOnWifi = NetworkUtils.isWifi();
            int n = channels.size();
            for (int i = 0; i < n; i++) {
                // Cancellation is checked once per channel, so a channel already downloading
                // completes first; the pass then switches to cache mode over the full offline list
                // and returns without the end-of-loop notifications.
                if (loadContext.isFinished()) {
                    loadCachedChannels(OfflineUtils.getOfflineChannels(false));
                    return;
                }
                Channel channel  = channels.get(i);
                // totalCount counts down the channels not yet started: with 4 channels it reads 3
                // while the first downloads and 0 during the last.
                loadContext.setTotalCount(loadContext.getTotalCount()-1);
                // The range carries the current channel and the one after it, with null as the
                // next channel for the last one.
                Channel nextChannel = i < n -1 ? channels.get(i + 1) : null;
                loadContext.setChannelRange(channel, nextChannel);
                notifyLoadStarted();
                // An exception here is swallowed: no finish callback is posted for this channel
                // and the loop moves on.
                try {
                    List<DocUnit> items = fetchChannelDocs(channel);
                    ArrayList<ChannelItemBean> itemsSaved = new ArrayList<ChannelItemBean>();
                    if (items != null && !items.isEmpty()) {
                        for (DocUnit doc : items) {
                            ChannelItemBean bean = new ChannelItemBean(doc);
                            itemsSaved.add(bean);
                        }
                    }
                    // Only the first five items go to the context as a preview, while the whole
                    // list is cached; with 12 items the preview holds items 0 to 4, and with 3
                    // items the preview is the saved list itself.
                    if (!itemsSaved.isEmpty()) {
                        // Prepare offline cached content.
                        int showsize = 5;
                        List<ChannelItemBean> itemshow = null;
                        if (showsize >= itemsSaved.size()) {
                            itemshow = itemsSaved;
                        } else {
                            itemshow = new ArrayList<ChannelItemBean>();
                            for (int j = 0; j < showsize; j++) {
                                itemshow.add(itemsSaved.get(j));
                            }
                        }
                        if (loadContext.getChannelItems() == null) {
                            loadContext.initChannelItems();
                        }
                        loadContext.getChannelItems().put(channel, itemshow);
                        // Wrapped as a single unit so later reads find the items at
                        // units.get(0).getItem().
                        ChannelListUnits units = wrapAsUnits(itemsSaved);
                        cache.put(channel.getApi(), units);
                    }
                    // Posted even when the channel yielded no items.
                    notifyLoadFinished();
                    if (loadOnlyOnWifi) {
                        // stop once the wifi network is gone.
                        if (!OfflineUtils.isWifiConnected(IfengNewsApp.getInstance())) {
                            loadContext.setFinished(true);
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (loadContext != null) {
                // If the network is gone after the loop, the pass reports from cache over the full
                // offline list instead.
                if (!OfflineUtils.isNetworkConnected(IfengNewsApp.getInstance())) {
                    loadCachedChannels(OfflineUtils.getOfflineChannels(false));
                } else if (loadContext.getLoadInfo() != null) {
                    if (loadContext.getChannelItems() != null && !loadContext.getChannelItems().isEmpty()) {
                        notifyCacheReady();
                        // channels is the checked list from the start of the pass and the second
                        // argument the full list, so cached lists of channels no longer expected
                        // offline are dropped.
                        evictChangedChannels(channels, OfflineUtils.getOfflineChannels(false));
                    } else {
                        loadContext.setChannelItems(null);
                        notifyNoData();
                    }
                }
            }
        } else {
            loadCachedChannels(OfflineUtils.getOfflineChannels(false));
        }
    }

    /**
     * Channels from newChannels which do not match oldChannels in order will be
     * evicted from cache.
     */
    private void evictChangedChannels(List<Channel> oldChannels, List<Channel> newChannels) {
        // Either list null or empty evicts nothing.
        if (oldChannels == null || oldChannels.isEmpty() || newChannels == null || newChannels.isEmpty()) {
            return;
        }
        // Two indexes walk the lists: a newChannels entry equal (by Channel.equals) to the next
        // unmatched oldChannels entry advances the old index, any other entry is evicted, and once
        // oldChannels is used up every remaining new entry is evicted. Example: old [A, C] and new
        // [A, B, C, D] evict B and D.
        int oi = 0;
        int on = oldChannels.size();
        int ni = 0;
        int nn = newChannels.size();
        for (; oi < on && ni < nn; ni++) {
            Channel other = oldChannels.get(oi);
            Channel compare = newChannels.get(ni);
            if (other.equals(compare)) {
                oi++;
                continue;
            }
            Channel evict = newChannels.get(ni);
            // Entries without an api key are skipped, since that key addresses their cache entry.
            if (evict != null && !TextUtils.isEmpty(evict.getApi())) {
                cache.remove(evict.getApi());
            }
        }
        if (ni < nn) {
            for (int i = ni; i < nn; i++) {
                Channel d = newChannels.get(i);
                if (d != null && !TextUtils.isEmpty(d.getApi())) {
                    cache.remove(d.getApi());
                }
            }
        }
    }

    /**
     * Posts the listener's onLoadFail callback, which run and loadCachedChannels use when the
     * context holds channel items; the listener is read again when the runnable executes.
     */
    private void notifyCacheReady() {
        if (loadContext != null && loadContext.getLoadInfo() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadContext.getLoadInfo().onLoadFail(loadContext);
                }
            });
        }
    }

    /**
     * Posts onLoadStart once per channel, before its download.
     */
    private void notifyLoadStarted() {
        if (loadContext != null && loadContext.getLoadInfo() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadContext.getLoadInfo().onLoadStart(loadContext);
                }
            });
        }
    }

    /**
     * Posts onLoadSuccess after each channel's download attempt.
     */
    private void notifyLoadFinished() {
        if (loadContext != null && loadContext.getLoadInfo() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadContext.getLoadInfo().onLoadSuccess(loadContext);
                }
            });
        }
    }

    /**
     * Posts onLoadCancel when a pass ends with no channel items.
     */
    private void notifyNoData() {
        if (loadContext != null && loadContext.getLoadInfo() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadContext.getLoadInfo().onLoadCancel(loadContext);
                }
            });
        }
    }

    /**
     * Load contents which have been downloaded to cache.
     */
    private void loadCachedChannels(List<Channel> readChannels) {
        // Replacing the context's channels here means later callbacks and passes see readChannels.
        loadContext.setLoadType(OffLineLoadContext.LoadType.CACHE);
        loadContext.setChannels(readChannels);
        for (Channel channel : readChannels) {
            if (channel == null || TextUtils.isEmpty(channel.getApi())) {
                continue;
            }
            ChannelListUnits units = (ChannelListUnits)cache.get(channel.getApi());
            // The cache time is set before the unit check, so it is recorded even for channels
            // with nothing cached.
            channel.setLastCacheTimeMillis(cache.getLastModified(channel.getApi()));
            // A first unit whose item list is empty still adds the channel, with an empty preview.
            if (units != null && !units.isEmpty()) {
                List<ChannelItemBean> itemshow = null;
                int showsize = 5;
                // Same five-item preview rule as the download path; five items or fewer reuse the
                // cached list itself.
                if (showsize >= units.get(0).getItem().size()) {
                    itemshow = units.get(0).getItem();
                } else {
                    itemshow = new ArrayList<ChannelItemBean>();
                    for (int j = 0; j < showsize; j++) {
                        itemshow.add(units.get(0).getItem().get(j));
                    }
                }
                if (loadContext.getChannelItems() == null) {
                    loadContext.initChannelItems();
                }
                loadContext.getChannelItems().put(channel, itemshow);
            }
        }
        // Items already in the map from earlier in the pass also count, so the outcome depends on
        // the whole map, not only on this call.
        if (loadContext.getChannelItems() != null && !loadContext.getChannelItems().isEmpty()) {
            notifyCacheReady();
        } else {
            notifyNoData();
        }
    }

    private List<DocUnit> fetchChannelDocs(Channel channel) {
        String strURL = channel.getOfflineUrl();
        if (channel == null) {
            return null;
        }
        List<DocUnit> newDocs = null;
        if (!TextUtils.isEmpty(strURL)) {
            try {
                // The encoded offline URL is what gets requested; openHttpResponse passes it
                // through HttpClientManager.localUrl.
                String key = OfflineUtils.encodeCacheKey(strURL);
                HttpResponse response = openHttpResponse(key);
                if (response != null && response.getEntity() != null) {
                    // readEntityBytes also closes the response stream.
                    byte[] data = readEntityBytes(response.getEntity());
                    if (data != null) {
                        // Decoded with the platform default charset.
                        String json = new String(data);
                        OfflineUnit unit = ApiUrls.offlineUnitParser().parse(json);
                        if (unit != null) {
                            newDocs = unit.getNewItems();
                        }
                        if (newDocs != null && !newDocs.isEmpty()) {
                            // loadedCount grows by every parsed entry, including nulls and docs
                            // without an id that are never cached.
                            loadContext.addLoadedCount(newDocs.size());
                            for (DocUnit doc : newDocs) {
                                if (doc != null) {
                                    // store to cache
                                    OfflineUtils.clearSubscribe(doc);
                                    String id = doc.getDocumentIdfromMeta();
                                    if (!TextUtils.isEmpty(id)) {
                                        // Stored under the same formatted key that
                                        // OfflineManager.getDocUnit reads.
                                        cache.put(OfflineUtils.formatApiUrl(id), doc);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // Null when the URL is empty or no response body was read; an exception is swallowed and
        // whatever newDocs held by then is returned, so a failure while caching still returns the
        // parsed list.
        return newDocs;
    }

    private HttpResponse openHttpResponse(String strURL) {
        BasicHttpResponse response = null;
        try {
            // Adapts an HttpURLConnection GET into an Apache BasicHttpResponse so the body can be
            // handled as an HttpEntity.
            HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(HttpClientManager.localUrl(strURL)).openConnection());
            // Connecting and reading each time out after 3000 ms.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.addRequestProperty("User-Agent", DeviceUtil2.getUserAgent());
            connection.setRequestMethod("GET");
            ProtocolVersion version = new ProtocolVersion("HTTP", 1, 1);
            // getResponseCode returns -1 when the reply is not valid HTTP; the throw lands in the
            // catch below, which returns null.
            if (connection.getResponseCode() == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            StatusLine responseStatus = new BasicStatusLine(version, connection.getResponseCode(), connection.getResponseMessage());
            response = new BasicHttpResponse(responseStatus);
            BasicHttpEntity entity = new BasicHttpEntity();
            InputStream stream = null;
            try {
                // For error statuses getInputStream throws, so the error stream becomes the body
                // instead.
                stream = connection.getInputStream();
            } catch (IOException e) {
                stream = connection.getErrorStream();
            }
            // The entity streams straight from the connection, so the caller must read and close
            // it.
            entity.setContent(stream);
            entity.setContentLength(connection.getContentLength());
            entity.setContentEncoding(connection.getContentEncoding());
            entity.setContentType(connection.getContentType());
            response.setEntity(entity);
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // The null key holds the status line and is skipped; only the first value of each
                // header is copied.
                if (entry.getKey() != null) {
                    Header h = new BasicHeader(entry.getKey(), entry.getValue().get(0));
                    response.addHeader(h);
                }
            }
            return response;
        } catch (Throwable t) {
            // Any Throwable returns what was built so far: null before the status line was read,
            // otherwise a response that may lack its entity or some headers.
            return response;
        }
    }

    private byte[] readEntityBytes(HttpEntity entity) throws IOException {
        // The output stream is presized from the declared content length and draws its storage
        // from the pool.
        PooledByteOutputStream bos = new PooledByteOutputStream(bufferPool, (int)entity.getContentLength());
        byte[] buffer = null;
        try {
            InputStream in = entity.getContent();
            if (in == null) {
                throw new IOException("No inputstream returned.");
            }
            // The body is copied chunk by chunk through a buffer borrowed from the pool.
            buffer = bufferPool.getBuf(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
            return bos.toByteArray();
        } catch (OutOfMemoryError e) {
            // An empty array is returned after this error, which fetchChannelDocs parses as an
            // empty string.
            IfengLogger.logError("NetworkRequestHandler", " OutOfMemoryError ..." + e.getStackTrace());
            System.gc();
            return new byte[0];
        } finally {
            // Runs on every exit path: the stream is closed, the buffer returned to the pool and
            // the output stream closed; a failure while closing the entity is ignored.
            try {
                this.closeEntity(entity);
            } catch (IOException e) {
            }
            bufferPool.returnBuf(buffer);
            bos.close();
        }
    }

    private void closeEntity(HttpEntity entity) throws IOException {
        if (entity == null) {
            return;
        }
        // Null entities and non-streaming ones are left alone.
        if (entity.isStreaming()) {
            InputStream instream = entity.getContent();
            if (instream != null) {
                instream.close();
            }
        }
    }

    private ChannelListUnits wrapAsUnits(ArrayList<ChannelItemBean> items) {
        // Produces the single-unit shape that both cache readers expect at units.get(0).getItem().
        ChannelListUnits units = new ChannelListUnits();
        ChannelListUnit unit = new ChannelListUnit();
        unit.setItem(items);
        units.add(unit);
        return units;
    }
}
