package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages the user has opened in this run, in the order they were first opened (a page such as
 * the TV channel registers its page id when it is created). GUESS: nothing in the tree reads the
 * list back; it only keeps it.
 */
public class PageTracker {

    private static PageTracker instance;

    private final List<String> pages = new ArrayList<>();

    public static synchronized PageTracker getInstance() {
        if (instance == null) {
            instance = new PageTracker();
        }
        return instance;
    }

    /**
     * Notes the page; a page already registered keeps its place. Empty ids are ignored.
     */
    public synchronized void register(String pageId) {
        if (!TextUtils.isEmpty(pageId) && !pages.contains(pageId)) {
            pages.add(pageId);
        }
    }
}
