package unnamed;

/**
 * Makes the download store's key of an entry from its URL: the URL itself, trimmed (the download
 * manager hashes http(s) URLs itself when it looks an entry up).
 */
public class UrlKeyGenerator {

    public String generateKey(String url) {
        return url == null ? "" : url.trim();
    }
}
