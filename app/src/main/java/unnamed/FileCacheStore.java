package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * Stores serialized values as one file per key in the offline directory, each file named by the
 * CipherHelper encoding of its key. Writes and sweep deletions lock on the class object, so a
 * sweep cannot delete a file while put is writing it. Age is the only expiry: loadIndex starts a
 * background sweep once the directory is large, while the per-key staleness, read-state, like and
 * request methods return fixed false, null or empty values or do nothing.
 */
public class FileCacheStore implements CacheStore {
    private final File cacheDir = OfflineUtils.getOfflineDir();

    @Override
    public boolean put(String key, Serializable value) {
        // Empty keys and null values are rejected with false; any exception from the write is
        // swallowed and also gives false.
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }

        File path = getFile(key);
        try {
            synchronized (FileCacheStore.class) {
                FileUtils.writeSerializable(path, value);
            }
            return true;
        } catch (Exception ignored) {

        }
        return false;
    }

    @Override
    public Serializable get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File file = getFile(key);
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return FileUtils.readSerializable(file);
        } catch (IOException e) {
            // An unreadable file is deleted, so later calls see the key as absent.
            remove(key);
            return null;
        }
    }

    /**
     * file类型的缓存不存在过期时间的问题
     */
    @Override
    public Serializable getFromDisk(String key) {
        return get(key);
    }

    public long getLastModified(String key) {
        // A missing key or file reports the current time, so it looks just modified rather than
        // old.
        if (TextUtils.isEmpty(key)) {
            return System.currentTimeMillis();
        }
        File file = getFile(key);
        if (file == null || !file.exists()) {
            return System.currentTimeMillis();
        }
        return file.lastModified();
    }

    @Override
    public boolean isStale(String key, long duration) {
        return false;
    }

    @Override
    public void trimCache() {

    }

    public File[] listFiles() {
        return cacheDir == null ? null : cacheDir.listFiles();
    }

    @Override
    public void clear() {
        // Deletes everything under the two AppConfig cache directories, including the directories
        // themselves.
        File[] dirs = {AppConfig.PRIMARY_CACHE_DIR, AppConfig.SECONDARY_CACHE_DIR};
        for (File dir : dirs) {
            deleteRecursively(dir);
        }
    }

    /**
     * Depth-first: children go before their parent because File.delete fails on a non-empty
     * directory; a directory that cannot be listed is left in place.
     */
    private void deleteRecursively(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }

            for (File file : files) {
                deleteRecursively(file);
            }
            dir.delete();
        } else if (dir != null && dir.isFile()) {
            dir.delete();
        }
    }

    @Override
    public boolean isStaleKey(String key, long staleTime) {
        return false;
    }

    @Override
    public boolean isReaded(String key) {
        return false;
    }

    @Override
    public void markReaded(String key) {

    }

    @Override
    public void unmarkReaded(String key) {

    }

    @Override
    public void save() {

    }

    /**
     * 检查是否过期，过期则删除
     */
    @Override
    public void loadIndex() {
        if (cacheDir == null)
            return;

        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs())
                return;
        }
        final String[] names = cacheDir.list();
        // Below 700 entries no sweep runs, so a small directory is never pruned by age.
        if (names == null || names.length < 700)
            return;

        // The sweep runs on its own thread over the names listed here; files added afterwards wait
        // for the next loadIndex.
        Thread d = new Thread(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                for (String name : names) {
                    File f = new File(cacheDir, name);
                    if (!f.exists())
                        continue;
                    // Age counts from the last modification, so rewriting a key with put resets
                    // its clock.
                    if (now - f.lastModified() > 259200000) {// 三天过期
                        synchronized (FileCacheStore.class) {
                            f.delete();
                        }
                    }
                }

            }
        }, "delete_expired_offline_file_thread");
        d.start();

    }

    public void remove(String key) {
        File file = getFile(key);
        if (file == null || !file.exists()) {
            return;
        }
        file.delete();
    }

    private String encodeKey(final String key) {
        return CipherHelper.encode(key);
    }

    public File getFile(String key) {
        // An empty key gives null; any other key maps to its encoded name inside cacheDir.
        if (!TextUtils.isEmpty(key)) {
            return new File(cacheDir, encodeKey(key));
        }
        return null;
    }

    @Override
    public String getFilePath(String key) {
        return null;
    }

    @Override
    public String getLikeState(String key) {
        return null;
    }

    @Override
    public void updateLikeZero(String key) {

    }

    @Override
    public void updateLikeHead(String key) {

    }

    @Override
    public void updateLikeMiddle(String key) {

    }

    @Override
    public void updateLikeTail(String key) {

    }

    @Override
    public boolean canRequest(String viewId) {
        return false;
    }

    @Override
    public void markRequested(String viewId) {

    }

    @Override
    public void clearRequestTimes() {

    }

    @Override
    public boolean isExpired(String viewId) {
        return false;
    }


    @Override
    public String normalizeUrl(String url) {
        return "";
    }

}
