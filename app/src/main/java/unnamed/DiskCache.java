/*
 * Stores Serializable values as one file per normalized URL under a cache directory. It keeps an
 * in-memory index from key to file path, along with per-key write timestamps, a set of read marks
 * and three-character like strings. loadIndex must run first: it reads the four index files back,
 * prunes old or excess entries and measures free space; save writes the index files out again. put
 * and get go through normalizeUrl, which strips query parameters so that variants of one URL share
 * a file. When free space runs low or a write fails for lack of space, evictHalf drops entries
 * from the front of the path index, and deleteFiles removes their files on one background thread.
 */
package unnamed;

import android.net.Uri;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class DiskCache implements CacheStore {
	/**
	 * Directory that holds both the per-URL data files and the four index files; findInvalidFiles
	 * scans it for files the index does not track.
	 */
	private final File cacheDir;
	// cache of file paths, key is normalized URL and value is file path
	private Map<String, String> filePaths = new LinkedHashMap<String, String>(128, 0.75f, true);
	/**
	 * Passed to BytePool once, in the constructor.
	 */
	private static int memoryCacheSize = 4 * 1024;
	protected final BytePool memoryCache;
	/**
	 * Last markRequested time per normalized URL, in elapsedRealtime ms; guarded by the
	 * CacheWriterDispatcher class monitor.
	 */
	private final Map<String, Long> requestTimes = new HashMap<String, Long>();
	// cache about article state
	private Set<String> readedKeys = new LinkedHashSet<String>();
	/**
	 * Write time per normalized key from SystemClock.elapsedRealtime, which counts ms since boot,
	 * so a value saved before a reboot can exceed now; isStale and loadIndex treat such values as
	 * stale.
	 */
	private Map<String, Long> cacheTimestamps = new LinkedHashMap<String, Long>();
	/**
	 * Three-character state string per URL, keyed by the raw url without normalization; a missing
	 * entry reads as "000".
	 */
	private Map<String, String> fileLikes = new LinkedHashMap<String, String>();
	/**
	 * Kept in memory only: save does not write it, so names are lost when the process ends.
	 */
	private final Map<String, String> locationNames = new HashMap<String, String>();
	/**
	 * Estimated free bytes. It is -1 until loadIndex measures it, so a put before that is below
	 * the 1 MB threshold and triggers evictHalf; put subtracts written bytes and the cleanup
	 * thread measures again.
	 */
	private volatile long availableSpace = -1l;
	/**
	 * The first three locks each guard one collection (read marks, timestamps, likes), so those
	 * can be used without the instance monitor.
	 */
	private Object readedLock = new Object();
	private Object timestampLock = new Object();
	private Object likeLock = new Object();
	private Object requestLock = new Object();
	/**
	 * The single background deleter; deleteFiles starts a new one only when none exists or the
	 * last has terminated.
	 */
	private Thread cleanupThread;

	/**
	 * @param cacheDir
	 *            cache dir cannot be null
	 */
	public DiskCache(File cacheDir) {
		// loadIndex must be called after construction to read the index files and measure free
		// space.
		this.cacheDir = cacheDir;
		memoryCache = new BytePool(memoryCacheSize);
	}

	@Override
	public synchronized boolean put(String key, Serializable value) {
		// Free space below 1 MB evicts half the index before anything is written.
		checkDiskSpace();
		// Normalizing makes URLs that differ only in stripped parameters share one file and one
		// index entry.
		String cacheKey = normalizeUrl(key);
		File file = getCacheFile(cacheKey);
		try {
			// The file is written before the index entry and timestamp are recorded, so a failed
			// write records neither; findInvalidFiles skips untracked files younger than 30 s, so
			// a file between these steps is not deleted.
			int writtenByte = unnamed.FileUtils.writeObject(file, value);
			filePaths.put(cacheKey, new String(file.getAbsolutePath()));
			synchronized (this.timestampLock) {
				cacheTimestamps.put(cacheKey, SystemClock.elapsedRealtime());
			}
			// Lowers the estimate between measurements; only loadIndex and the cleanup thread
			// measure it afresh.
			availableSpace -= writtenByte;
		} catch (IOException e) {
			String error = e.getMessage();
			AppLogger.logError("newsapp", "1.failed to put Serializable:" + error);

			// ENOSPC is the no-space error text; in that case half the index is evicted as well as
			// the partial file being deleted.
			if (error != null && error.contains("ENOSPC")) {
				AppLogger.logDebug("newsapp", "catch the IOException: ENOSPC");
				evictHalf();
			}
			// Removes the partly written file; false tells the caller nothing was stored.
			if (!file.delete()) {
				AppLogger.logWarning("newsapp", "failed to delete file " + file.getAbsolutePath());
			}
			return false;
		}
		return true;
	}

	@Override
	public synchronized Serializable get(String key) {
		// getFromDisk expects an already normalized key and is not synchronized itself, so this
		// wrapper supplies both.
		return getFromDisk(normalizeUrl(key));
	}

	@Override
	public Serializable getFromDisk(String key) {
		// Only keys in the index are read; a file on disk without an index entry yields null.
		String filePath = filePaths.get(key);
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		try {
			// On IOException the entry and its file are removed, so later calls return null
			// without reading.
			return unnamed.FileUtils.readSerializable(file);
		} catch (IOException e) {
			// failed to read this data
			remove(key);
			return null;
		}
	}

	@Override
	public synchronized String getFilePath(String key) {
		// Returns the absolute path recorded by put or loaded from the index file, or null.
		return filePaths.get(normalizeUrl(key));
	}

	@Override
	public boolean isReaded(String url) {
		synchronized (readedLock) {
			// Keys are raw URLs with no normalization, so callers must pass the same string each
			// time.
			return readedKeys.contains(url);
		}
	}

	@Override
	public void markReaded(String url) {
		synchronized (readedLock) {
			readedKeys.add(url);
		}
	}

	@Override
	public void unmarkReaded(String url) {
		synchronized (readedLock) {
			readedKeys.remove(url);
		}
	}

	@Override
	public String getLikeState(String url) {
		String result = fileLikes.get(url);
		// A URL that was never updated reads as "000".
		if (result == null) {
			result = "000";
		}
		return result;
	}

	@Override
	public void updateLikeHead(String url) {
		synchronized (likeLock) {
			// Each update assumes a stored value has at least three characters, since substring
			// throws otherwise.
			String like = fileLikes.get(url);
			if (like == null) {
				like = "000";
			}

			// Sets the first two characters to "1" and keeps the third: "000" becomes "110", "021"
			// becomes "111".
			fileLikes.put(url, "11" + like.substring(2, 3));
		}
	}

	@Override
	public void updateLikeMiddle(String url) {
		synchronized (likeLock) {
			String like = fileLikes.get(url);
			if (like == null) {
				like = "000";
			}

			// The first character becomes "2", the second is kept and the third set to "1": "110"
			// becomes "211".
			fileLikes.put(url, "2" + like.substring(1, 2) + "1");
		}
	}

	@Override
	public void updateLikeTail(String url) {
		synchronized (likeLock) {
			String like = fileLikes.get(url);
			if (like == null) {
				like = "000";
			}

			// Keeps the first two characters and sets the third to "1": "200" becomes "201".
			fileLikes.put(url, like.substring(0, 2) + "1");
		}
	}

	@Override
	public void updateLikeZero(String url) {
		synchronized (likeLock) {
			String like = fileLikes.get(url);
			if (like == null) {
				like = "000";
			}

			// Sets the first character to "0" and keeps the other two: "211" becomes "011".
			fileLikes.put(url, "0" + like.substring(1, 3));
		}
	}

	/**
	 * Keeps the place name the user picked for a position (longitude, latitude), so a later fix
	 * at the same coordinates shows that name.
	 */
	public void setLocation(String lng, String lat, String name) {
		synchronized (locationNames) {
			// The key joins the two strings with a comma, so "116.4" and "39.9" give "116.4,39.9";
			// lookups must pass identically formatted strings.
			locationNames.put(lng + "," + lat, name);
		}
	}

	public String getLocationName(String lng, String lat) {
		synchronized (locationNames) {
			// Returns null when no name was set for these exact strings.
			return locationNames.get(lng + "," + lat);
		}
	}

	@Override
	public boolean canRequest(String url) {
		boolean canRequest = true;
		// Normalized so that variants of one URL share a throttle entry.
		url = normalizeUrl(url);
		synchronized (CacheWriterDispatcher.class) {
			Long time = requestTimes.get(url);
			// Refuses a request within 1000 ms of markRequested: marked at 5000 and checked at
			// 5800 gives 800 ≤ 1000, so false; at 6001 it is allowed. A URL never marked is always
			// allowed.
			if (null != time && SystemClock.elapsedRealtime() - time.longValue() <= 1000) {
				canRequest = false;
			}
		}
		return canRequest;
	}

	@Override
	public void markRequested(String url) {
		url = normalizeUrl(url);

		synchronized (CacheWriterDispatcher.class) {
			// elapsedRealtime counts from boot and ignores wall-clock changes.
			requestTimes.put(url, SystemClock.elapsedRealtime());
		}
	}

	@Override
	public void clearRequestTimes() {
		synchronized (CacheWriterDispatcher.class) {
			// After this every URL passes canRequest again.
			requestTimes.clear();
		}
	}

	@Override
	public synchronized void clear() {
		// Only in-memory maps are emptied; data files and read marks stay, and the index files
		// keep their old content until save runs.
		filePaths.clear();
		synchronized (timestampLock) {
			cacheTimestamps.clear();
		}
		synchronized (likeLock) {
			fileLikes.clear();
		}
	}

	@Override
	public synchronized void loadIndex() {

		// Without a usable directory it returns before loading anything, leaving availableSpace
		// unmeasured.
		if (!cacheDir.exists()) {
			if (!cacheDir.mkdirs()) {
				AppLogger.logError("newsapp", "unable to create cache dir " + cacheDir.getAbsolutePath());
				return;
			}
		}
		List<String> invalidFiles = new ArrayList<String>();
		// Index files are read only while the map is empty, so a second call keeps the in-memory
		// state.
		if (filePaths == null || filePaths.isEmpty()) {
			File file = new File(cacheDir, "ifeng_news_cache_map");
			if (file.exists() && file.canRead()) {
				try {
					filePaths = (Map<String, String>) unnamed.FileUtils.readObject(file);
					if (filePaths != null && !filePaths.isEmpty()) {
						// 针对路径的缓存，如果很大数量了，需要清掉一些file。
						if (filePaths.size() >= 5000) {
							// Keys are copied to an array so removal by index works while
							// shrinking: with 5200 entries, indices 5199 down to 2500 go, leaving
							// the first 2500.
							String[] keys = filePaths.keySet().toArray(new String[0]);
							for (int i = filePaths.size() - 1; i >= 2500; i--) {
								String path = filePaths.remove(keys[i]);
								if (!TextUtils.isEmpty(path)) {
									invalidFiles.add(path);
								}
							}
						}

						// Uses file modification time (wall clock), unlike cacheTimestamps; a
						// missing file reports lastModified 0 and so counts as older than a day.
						long now = System.currentTimeMillis();
						for (Iterator<Entry<String, String>> iterator = filePaths.entrySet().iterator(); iterator
								.hasNext();) {
							String path = iterator.next().getValue();
							if (!TextUtils.isEmpty(path)) {
								File cacheFile = new File(path);
								long duration = now - cacheFile.lastModified();
								if (duration >= 86400000l) { // one day
									iterator.remove();
									invalidFiles.add(path);
								}
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					AppLogger.logWarningWithThrowable("newsapp", "fail to initialize cache map from file "
							+ file.getAbsolutePath(), e);
				}
			}
		}

		// A failed read or a null object leaves filePaths null, so it is recreated access-ordered.
		if (filePaths == null) {
			filePaths = new LinkedHashMap<String, String>(128, 0.75f, true);
		}

		if (!invalidFiles.isEmpty()) {
			// The cleanup thread compares the directory contents with this copy taken now, not
			// with the live map that later puts change.
			Map<String, String> validMap = new LinkedHashMap<String, String>();
			if (!filePaths.isEmpty()) {
				validMap.putAll(filePaths);
			}

			// Skipped while a cleanup thread is RUNNABLE; deleteFiles also needs the previous
			// thread to have terminated.
			if (null == cleanupThread || cleanupThread.getState() != Thread.State.RUNNABLE) {
				deleteFiles(invalidFiles, validMap);
			}
		}

		synchronized (readedLock) {
			if (readedKeys == null || readedKeys.isEmpty()) {
				File file = new File(cacheDir, "ifeng_news_readed");
				try {
					readedKeys = (Set<String>) unnamed.FileUtils.readObject(file);
					// Keeps the newest 200 marks by removing from the front in insertion order:
					// 250 entries lose the first 50.
					if (readedKeys != null && readedKeys.size() > 200) {
						int size = readedKeys.size();
						Iterator<String> iterator = readedKeys.iterator();
						for (int i = 0; i < size - 200 && iterator.hasNext(); i++) {
							iterator.next();
							iterator.remove();
						}
					}
				} catch (IOException e) {
					AppLogger.logWarningWithThrowable("newsapp",
							"fail to initialize readed cache map from file " + file.getAbsolutePath(), e);
				}
			}
			if (readedKeys == null) {
				readedKeys = new LinkedHashSet<String>();
			}
		}

		synchronized (timestampLock) {
			if (cacheTimestamps == null || cacheTimestamps.isEmpty()) {
				File file = new File(cacheDir, "ifeng_news_cache_timestamp");
				try {
					cacheTimestamps = (Map<String, Long>) unnamed.FileUtils.readObject(file);
					if (cacheTimestamps != null && cacheTimestamps.size() > 0) {
						Iterator<String> keyIterator = cacheTimestamps.keySet().iterator();
						Long now = SystemClock.elapsedRealtime();
						while (keyIterator.hasNext()) {
							String key = keyIterator.next();
							Long stamp = cacheTimestamps.get(key);
							// Runs after filePaths is loaded, so it also drops stamps whose key
							// has no stored file, as well as stamps after now (from an earlier
							// boot) or older than one hour.
							if (!filePaths.containsKey(key) || stamp > now || now - stamp > 60l * 60l * 1000l) {
								// one hour
								keyIterator.remove();
							}
						}
					}
				} catch (IOException e) {
					AppLogger.logWarning("newsapp", "fail to initialize cache map from file "
							+ file.getAbsolutePath());
				}
			}
			if (cacheTimestamps == null) {
				cacheTimestamps = new LinkedHashMap<String, Long>();
			}
		}

		synchronized (likeLock) {
			if (fileLikes == null || fileLikes.isEmpty()) {
				File file = new File(cacheDir, "ifeng_news_file_like");
				try {
					fileLikes = (Map<String, String>) unnamed.FileUtils.readObject(file);
					if (fileLikes != null && fileLikes.size() > 0) {
						int size = fileLikes.size();
						Iterator<String> iterator = fileLikes.keySet().iterator();
						// Keeps the last 1000 entries: 1200 lose the first 200; with 1000 or fewer
						// the loop does not run.
						for (int i = 0; i < size - 1000 && iterator.hasNext(); i++) {
							iterator.next();
							iterator.remove();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fileLikes == null) {
				fileLikes = new LinkedHashMap<String, String>();
			}
		}

		// Measured last; the cleanup thread measures again once its deletions finish.
		availableSpace = getAvailableSpace();
	}

	@Override
	public void trimCache() {
		// With an empty index nothing is trimmed, and the directory-size check is skipped too.
		if (filePaths == null || filePaths.isEmpty()) {
			return;
		}

		List<String> invalidFiles = new ArrayList<String>();
		synchronized (this) {
			// 针对路径的缓存，如果很大数量了，需要清掉一些file。
			if (filePaths.size() >= 5000) {
				// Same cap as loadIndex: at 5000 entries or more, all but the first 2500 in
				// iteration order are removed.
				String[] keys = filePaths.keySet().toArray(new String[0]);
				try {
					for (int i = filePaths.size() - 1; i >= 2500; i--) {
						String path = filePaths.remove(keys[i]);
						if (!TextUtils.isEmpty(path)) {
							invalidFiles.add(path);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// check the cache size.
			if (null != cacheDir && cacheDir.exists()) {
				try {
					// Counts everything under cacheDir recursively, index files included.
					long size = FileUtils.sizeOfDirectory(cacheDir);
					if (size >= 100 * 1024 * 1024) { // 100M
						for (Iterator<Entry<String, String>> iterator = filePaths.entrySet().iterator(); iterator
								.hasNext();) {
							Map.Entry<String, String> entry = iterator.next();
							if (null != entry) {
								String path = entry.getValue();
								if (!TextUtils.isEmpty(path)) {
									File cacheFile = new File(path);
									long fileLength = cacheFile.length();
									// Only files of 50 KB or more are candidates in this pass.
									if (fileLength >= 50 * 1024) { // 50K
										long duration = cacheFile.lastModified();
										if (duration > 10 * 60 * 1000) {
											iterator.remove();
											invalidFiles.add(path);
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// scan the map and delete cache out of date.
			try {
				// Files older than 12 hours by modification time are dropped; missing files and
				// non-files keep their index entry in this pass.
				long now = System.currentTimeMillis();
				for (Iterator<Entry<String, String>> iterator = filePaths.entrySet().iterator(); iterator.hasNext();) {
					String path = iterator.next().getValue();
					if (!TextUtils.isEmpty(path)) {
						File cacheFile = new File(path);
						if (cacheFile.exists() && cacheFile.isFile()) {
							long duration = now - cacheFile.lastModified();
							if (duration >= 43200000) { // 12 hour
								iterator.remove();
								invalidFiles.add(path);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Paths collected while the cleanup thread is RUNNABLE are not deleted by this call,
		// though their index entries are already gone.
		if ((null == cleanupThread || cleanupThread.getState() != Thread.State.RUNNABLE) && !invalidFiles.isEmpty()) {
			deleteFiles(invalidFiles, null);
		}
	}

	public synchronized void remove(String key) {
		// Deletes the data file before dropping the index entry; the timestamp, like and read
		// entries stay.
		String cacheKey = normalizeUrl(key);
		getCacheFile(cacheKey).delete();
		filePaths.remove(cacheKey);
	}

	@Override
	public synchronized void save() {
		// Each index file is written in its own try, so one failure does not stop the others;
		// filePaths is written under the instance monitor, the rest under their own locks.
		try {
			unnamed.FileUtils.writeObject(new File(cacheDir, "ifeng_news_cache_map"), (Serializable) filePaths);
			AppLogger.logWarning("newsapp", "serialize cache map to ifeng_news_cache_map");
		} catch (IOException e) {
			AppLogger.logWarning("newsapp", "fail to serialize cache map");
		}
		synchronized (readedLock) {
			try {
				unnamed.FileUtils.writeObject(new File(cacheDir, "ifeng_news_readed"), (Serializable) readedKeys);
				AppLogger.logWarning("newsapp", "serialize cache map to ifeng_news_readed");
			} catch (IOException e) {
				AppLogger.logWarning("newsapp", "fail to serialize readed file set");
			}
		}
		synchronized (timestampLock) {
			try {
				unnamed.FileUtils.writeObject(new File(cacheDir, "ifeng_news_cache_timestamp"), (Serializable) cacheTimestamps);
				AppLogger.logWarning("newsapp", "serialize cache map to ifeng_news_cache_timestamp");
			} catch (IOException e) {
				AppLogger.logWarning("newsapp", "fail to serialize timestamp cache map");
			}
		}
		synchronized (likeLock) {
			try {
				unnamed.FileUtils.writeObject(new File(cacheDir, "ifeng_news_file_like"), (Serializable) fileLikes);
			} catch (IOException e) {
				AppLogger.logWarning("newsapp", "fail to serialize file like cache map");
			}
		}
	}

	private String getFileName(String url) {
		String ext = url;
		// ext is the text from the last dot onward, dot included.
		if (url.lastIndexOf(".") >= 0) {
			ext = url.substring(url.lastIndexOf("."));
		}
		// Four characters means a dot plus three: "x.jpg" keeps ".jpg" after the hash from
		// CipherHelper, while "x.json" gets the hash alone. A dotless URL of exactly four
		// characters is appended whole.
		if (ext.length() == 4) {
			url = CipherHelper.hash(url) + ext;
		} else {
			url = CipherHelper.hash(url);
		}
		return url;
	}

	public File getCacheFile(String url) {
		// Normalizes again, so callers may pass either form.
		return new File(cacheDir, getFileName(normalizeUrl(url)));
	}

	@Override
	public boolean isExpired(String url) {
		synchronized (timestampLock) {
			// Ten-minute window; isStale takes timestampLock again, which is allowed because Java
			// monitors are reentrant.
			return isStale(url, 600000L); // ten minutes
		}
	}

	/**
	 * The same as isStale: the copy of url is older than freshDuration ms, or there is none.
	 */
	public boolean isExpired(String url, long freshDuration) {
		return isStale(url, freshDuration);
	}

	/**
	 * A copy of url is stored.
	 */
	public boolean isCached(String url) {
		// True whenever the index holds a path, regardless of age or whether the file still
		// exists.
		return getFilePath(url) != null;
	}

	/**
	 * A copy of url is stored and no older than maxAge ms.
	 */
	public boolean isCached(String url, long maxAge) {
		// Example: an entry stored 5 minutes ago with maxAge 600000 counts as cached.
		return isCached(url) && !isStale(url, maxAge);
	}

	/**
	 * A list page needs loading again when its cached copy has expired.
	 */
	public boolean needsRefresh(String url) {
		return isExpired(url);
	}

	@Override
	public boolean isStale(String url, long freshDuration) {
		url = normalizeUrl(url);
		synchronized (timestampLock) {
			Long stamp = cacheTimestamps.get(url);
			Long now = SystemClock.elapsedRealtime();
			// Example: stamp 1000, now 601500, fresh 600000 gives 600500 > 600000, so stale. A
			// stamp above now comes from before a reboot.
			if (stamp == null || stamp > now || now - stamp > freshDuration) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isStaleKey(String key, long freshDuration) {
		// An empty key counts as not stale, while isStale treats an unknown url as stale; the key
		// is used as given, without normalization.
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		synchronized (timestampLock) {
			Long stamp = cacheTimestamps.get(key);
			Long now = SystemClock.elapsedRealtime();
			if (stamp == null || stamp > now || now - stamp > freshDuration) {
				return true;
			}
		}
		return false;
	}

	private synchronized void checkDiskSpace() {
		// The comparison is strictly below 1 MB, so the 1 MB fallback of getAvailableSpace does
		// not trigger eviction.
		if (availableSpace < 1024 * 1024) {
			AppLogger.logDebug("newsapp", "available disk space is smaller than 1M");
			evictHalf();
		}
	}

	private synchronized void evictHalf() {
		// 如果清除进程正在进行，并且仍然在运行，就不再进行清除了
		if (null != cleanupThread && cleanupThread.getState() == Thread.State.RUNNABLE) {
			return;
		}

		List<String> invalidFiles = new ArrayList<String>();
		// Removes from the front of iteration order up to and including index size/2: 10 entries
		// lose 6, and a single entry is removed.
		if (!filePaths.isEmpty()) {
			try {
				int size = filePaths.size();
				Iterator<Map.Entry<String, String>> iterator = filePaths.entrySet().iterator();
				for (int i = 0; iterator.hasNext() && i <= size / 2; i++) {
					invalidFiles.add(iterator.next().getValue());
					iterator.remove();
				}
			} catch (Exception e) {
				AppLogger.logErrorWithThrowable("Sdebug", "Cleanup thread !!!", e);
			}
		}

		// No snapshot is passed, so only the collected paths are deleted, not other untracked
		// files.
		deleteFiles(invalidFiles, null);
	}

	private synchronized long getAvailableSpace() {
		try {
			StatFs statFs = new StatFs(cacheDir.getPath());
			// The cast before multiplying keeps blocks times block size from overflowing int.
			return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
		} catch (Exception e) {
			// fall back to 1M
			return 1024 * 1024 * 1l;
		}
	}

	private synchronized void updateAvailableSpace() {
		availableSpace = getAvailableSpace();
	}

	private synchronized void deleteFiles(@NonNull final List<String> invalidFiles, final Map<String, String> validMaps) {
		// When a previous thread has not terminated, nothing starts and these paths are not
		// deleted by this call.
		if (null == cleanupThread || cleanupThread.getState() == Thread.State.TERMINATED) {
			cleanupThread = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						if (validMaps != null && !validMaps.isEmpty()) {
							// Untracked files found against the snapshot join the list before
							// deletion.
							List<String> needDelete = findInvalidFiles(validMaps);
							if (null != needDelete && !needDelete.isEmpty()) {
								invalidFiles.addAll(needDelete);
							}
						}

						// delete invalid files
						for (String path : invalidFiles) {
							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
						}
						// Measures free space again after deleting; as a synchronized method it
						// waits for the instance monitor.
						updateAvailableSpace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			cleanupThread.start();
		}
	}

	private List<String> findInvalidFiles(Map<String, String> validMaps) {
		List<String> invalidFiles = new ArrayList<String>();

		File[] files = cacheDir.listFiles();
		long now = System.currentTimeMillis();
		if (null != files && null != validMaps) {
			for (int i = 0; i < files.length; i++) {
				// containsValue scans all values, so each file costs one pass over the map.
				if (!validMaps.containsValue(files[i].getAbsolutePath())) {
					// untracked plain files, except index files and files written in the last 30 seconds
					if (files[i].isFile() && !isIndexFile(files[i].getName())
							&& (now - files[i].lastModified()) > 1000 * 30) {
						invalidFiles.add(files[i].getAbsolutePath());
					}
				}
			}
		}

		AppLogger.logDebug("newsapp", "there are invalid files: " + invalidFiles.size());
		return invalidFiles;
	}

	private synchronized boolean isIndexFile(String fileName) {
		if ("ifeng_news_cache_map".equals(fileName) || "ifeng_news_readed".equals(fileName)
				|| "ifeng_news_cache_timestamp".equals(fileName) || "ifeng_news_file_like".equals(fileName)) {
			return true;
		}

		return false;
	}

	@Override
	public String normalizeUrl(String url) {
		// Strings that URLUtil does not accept are returned unchanged.
		if (!URLUtil.isValidUrl(url)) {
			return url;
		}

		// query parameters are always read from the original url
		String originalUrl = url;
		try {
			String nw = Uri.parse(originalUrl).getQueryParameter("nw");
			if (!TextUtils.isEmpty(nw)) {
				url = url.replace("&nw=" + nw, "");
			}

			String sptype = Uri.parse(originalUrl).getQueryParameter("sptype");
			if (!TextUtils.isEmpty(sptype)) {
				url = url.replace("&sptype=" + sptype, "");
			}

			String timestamp = Uri.parse(originalUrl).getQueryParameter("timestamp");
			if (!TextUtils.isEmpty(timestamp)) {
				url = url.replace("&timestamp=" + timestamp, "");
			}

			String province = Uri.parse(originalUrl).getQueryParameter("province");
			if (!TextUtils.isEmpty(province)) {
				// getQueryParameter returns the decoded value, so these three are re-encoded with
				// URLEncoder to match the text in the URL before replacing.
				url = url.replace("&province=" + URLEncoder.encode(province, "UTF-8"), "");
			}

			String city = Uri.parse(originalUrl).getQueryParameter("city");
			if (!TextUtils.isEmpty(city)) {
				url = url.replace("&city=" + URLEncoder.encode(city, "UTF-8"), "");
			}

			String district = Uri.parse(originalUrl).getQueryParameter("district");
			if (!TextUtils.isEmpty(district)) {
				url = url.replace("&district=" + URLEncoder.encode(district, "UTF-8"), "");
			}

			String st = Uri.parse(originalUrl).getQueryParameter("st");
			if (!TextUtils.isEmpty(st)) {
				url = url.replace("&st=" + st, "");
			}

			String sn = Uri.parse(originalUrl).getQueryParameter("sn");
			if (!TextUtils.isEmpty(sn)) {
				url = url.replace("&sn=" + sn, "");
			}

			String openby = Uri.parse(originalUrl).getQueryParameter("openby");
			if (!TextUtils.isEmpty(openby)) {
				url = url.replace("&openby=" + openby, "");
			}

			String dlt = Uri.parse(originalUrl).getQueryParameter("dlt");
			if (!TextUtils.isEmpty(dlt)) {
				url = url.replace("&dlt=" + dlt, "");
			}

			String dln = Uri.parse(originalUrl).getQueryParameter("dln");
			if (!TextUtils.isEmpty(dln)) {
				url = url.replace("&dln=" + dln, "");
			}

			String dcy = Uri.parse(originalUrl).getQueryParameter("dcy");
			if (!TextUtils.isEmpty(dcy)) {
				url = url.replace("&dcy=" + dcy, "");
			}

			String dpr = Uri.parse(originalUrl).getQueryParameter("dpr");
			if (!TextUtils.isEmpty(dpr)) {
				url = url.replace("&dpr=" + dpr, "");
			}

			String loginid = Uri.parse(originalUrl).getQueryParameter("loginid");
			if (!TextUtils.isEmpty(loginid)) {
				url = url.replace("&loginid=" + loginid, "");
			}

			String token = Uri.parse(originalUrl).getQueryParameter("token");
			if (!TextUtils.isEmpty(token)) {
				url = url.replace("&token=" + token, "");
			}

			String dailyOpenNum = Uri.parse(originalUrl).getQueryParameter("dailyOpenNum");
			if (!TextUtils.isEmpty(dailyOpenNum)) {
				url = url.replace("&dailyOpenNum=" + dailyOpenNum, "");
			}

			String startfrom = Uri.parse(originalUrl).getQueryParameter("startfrom");
			if (!TextUtils.isEmpty(startfrom)) {
				url = url.replace("&startfrom=" + startfrom, "");
			}

			String kind = Uri.parse(originalUrl).getQueryParameter("kind");
			if (!TextUtils.isEmpty(kind)) {
				url = url.replace("&kind=" + kind, "");
			}

			String refDocId = Uri.parse(originalUrl).getQueryParameter("refDocId");
			if (!TextUtils.isEmpty(refDocId)) {
				url = url.replace("&refDocId=" + refDocId, "");
			}

			String ref = Uri.parse(originalUrl).getQueryParameter("ref");
			if (!TextUtils.isEmpty(ref)) {
				url = url.replace("&ref=" + ref, "");
			}

			String clear = Uri.parse(originalUrl).getQueryParameter("clear");
			if (!TextUtils.isEmpty(clear)) {
				url = url.replace("&clear=" + clear, "");
			}
		} catch (Exception e) {
			// On any exception the URL is returned with the removals done so far.
			e.printStackTrace();
		}

		return url;
	}
}
