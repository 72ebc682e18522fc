package unnamed;

/**
 * Keys of download entries. The key comes from the entry's URL through the given generator, so
 * the same URL always maps to the same entry of the download store.
 */
public class DownloadKeyUtil {

    public static String generateKey(String url, UrlKeyGenerator generator) {
        if (url == null) {
            return "";
        }
        return generator.generateKey(url);
    }
}
