package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

/**
 * Helpers for the game center's cached downloads: the key that ties a request bundle to the view
 * waiting for it, and removal of a cached file that turned out unusable.
 */
public class CacheUtils {

    private CacheUtils() {
    }

    /**
     * The hash of the bundle's request URL ("http_request_url"), the same for the request and the
     * answer bundle of one download; 0 without a URL.
     */
    public static int getHashKey(Bundle bundle) {
        String url = bundle == null ? null : bundle.getString("http_request_url");
        return TextUtils.isEmpty(url) ? 0 : url.hashCode();
    }

    /** Deletes the cached file at the path, if there is one. */
    public static boolean deleteCache(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
