package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The image URLs the app loaded last (ImageLoader records each), newest last, for the crash
 * report of an out-of-memory crash.
 */
public class RecentUrls {

    private static final int MAX_COUNT = 20;

    private static final ArrayDeque<String> urls = new ArrayDeque<>(MAX_COUNT);

    public static synchronized void add(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        if (urls.size() >= MAX_COUNT) {
            urls.pollFirst();
        }
        urls.addLast(url);
    }

    public static synchronized List<String> getRecentUrls() {
        return new ArrayList<>(urls);
    }
}
