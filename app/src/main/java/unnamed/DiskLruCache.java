/*
 * Maps string keys to cache files on disk, preferring the external cache directory over the
 * internal one. Each base directory gets a ".data" subfolder suffixed with the app version, so
 * versions do not share files. The constructor prepares both folders; getFileForKey then picks the
 * first that exists, and markAccessed sets an existing entry's modification time to now.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class DiskLruCache extends TimedOperation<String, Serializable> {

    private File primaryDir = CacheSettings.getInstance().getExternalCacheDir(), secondaryDir = CacheSettings.getInstance()
            .getInternalCacheDir();

    private static DiskLruCache instance;


    DiskLruCache(long minInterval) {
        super(minInterval);

        // The base directory is created first, then the field is repointed to its versioned
        // subfolder, which ensureDirs creates at the end of the constructor.
        if (primaryDir != null) {
            if (!primaryDir.exists()) {
                primaryDir.mkdirs();
            }

            primaryDir = new File(primaryDir, ".data" + CacheSettings.getInstance().getAppVersion());
        }

        if (secondaryDir != null) {
            if (!secondaryDir.exists()) {
                secondaryDir.mkdirs();
            }

            secondaryDir = new File(secondaryDir, ".data" + CacheSettings.getInstance().getAppVersion());
        }

        ensureDirs();
    }

    public void ensureDirs() {
        if (primaryDir != null && !primaryDir.exists()) {
            primaryDir.mkdirs();
        }

        if (secondaryDir != null && !secondaryDir.exists()) {
            secondaryDir.mkdirs();
        }
    }

    public boolean isValidKey(final String key) {
        return !TextUtils.isEmpty(key);
    }

    private File getFileForKey(final String key) {
        if (!isValidKey(key)) {
            return null;
        }
        String k = getFileName(key);

        // The primary directory wins whenever it exists and the secondary is only a fallback; an
        // empty key or no existing directory yields null.
        if (primaryDir != null && primaryDir.exists()) {
            return new File(primaryDir, k);
        }
        if (secondaryDir != null && secondaryDir.exists()) {
            return new File(secondaryDir, k);
        }
        return null;
    }

    public void markAccessed(String key) {
        File file = getFileForKey(key);
        if (file != null && file.exists()) {
            try {
                // If setLastModified is refused, growing the file by one byte and truncating it
                // back forces a write that updates the modification time while the content stays
                // the same. Errors are only printed.
                if (!file.setLastModified(System.currentTimeMillis())) {
                    long length;
                    RandomAccessFile r = new RandomAccessFile(file, "rw");
                    length = r.length();
                    r.setLength(length + 1);
                    r.setLength(length);
                    r.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
