package unnamed;

import java.io.Serializable;

/**
 * Cache of serialized values keyed by URL, with read marks, like state and request throttling.
 */
public interface CacheStore extends Cache<String, Serializable> {

	/**
	 * judge the caches of this url is stale or not
	 * 
	 * @param url
	 * @param freshDuration
	 *            time in milliseconds for which item will stay in cache
	 * @return true if the cache is stale
	 */
	boolean isStale(String url, long freshDuration);

	/**
	 * Like isStale, but the key is used as stored, not normalized.
	 */
	boolean isStaleKey(String key, long freshDuration);

	/**
	 * get the filepath of cache
	 * 
	 * @param url
	 * @return a filepath
	 */
	String getFilePath(String url);

	/**
	 * Initialize the cache store, such as load filepaths from index files
	 */
	void loadIndex();

	void trimCache();

	/**
	 * judge whether this url is readed or not
	 * 
	 * @param url
	 * @return true if url is readed
	 */
	boolean isReaded(String url);

	/**
	 * insert this article into readed list
	 * 
	 * @param url
	 */
	void markReaded(String url);

	/**
	 * remove this article from readed set
	 * 
	 * @param url
	 */
	void unmarkReaded(String url);

	String getLikeState(String url);

	void updateLikeHead(String url);

	void updateLikeMiddle(String url);

	void updateLikeTail(String url);

	void updateLikeZero(String url);

	/**
	 * Returns false within one second of markRequested for the same normalized URL.
	 */
	boolean canRequest(String url);

	void markRequested(String url);

	/**
	 * judge whether the cache of this url is missing or older than ten minutes
	 * 
	 * @param url
	 * @return true if this url has no cache or its cache is expired
	 */
	boolean isExpired(String url);

	void save();
	
	void clearRequestTimes();

	/**
	 * Cache keys go through this first, so URLs differing only in stripped parameters share one
	 * entry.
	 */
	String normalizeUrl(String url);
}
