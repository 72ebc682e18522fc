package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.comment.CommentDataBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.CommentMoreBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment rows of the detail pages: turns a loaded page of comments (main comments, each
 * followed by the replies shown under it, deeper levels after their parent) into rows, with a
 * "load more" row where replies are left to load; puts the user's own new comment in place; and
 * gives the text of a comment for sharing.
 */
public class CommentListHelper {

    /**
     * The page a comment list request asked for: 1 for the first page, n for page n, 0 for a
     * request of replies (it has no page).
     */
    public static int getRequestType(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        try {
            String page = Uri.parse(url).getQueryParameter("page");
            return TextUtils.isEmpty(page) ? 0 : Integer.parseInt(page.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Puts the loaded comments into the rows at position. When that row is the "load more" row that
     * asked for them, they take its place.
     *
     * @param pageId the id of the page, for the rows' statistics and links
     * @param xToken the token that goes with the rows' statistics
     */
    public static void mergeComments(List<BaseChannelItem2> items, List<CommentItemBean> comments, int position,
                                     String pageId, String xToken) {
        if (items == null || comments == null) {
            return;
        }
        if (position >= 0 && position < items.size() && items.get(position) instanceof LoadMoreChildItem) {
            items.remove(position);
        }
        int index = Math.max(0, Math.min(position, items.size()));
        items.addAll(index, buildRows(comments, pageId, xToken));
    }

    /**
     * The rows of a page of comments. A comment whose replies are not all shown gets a row that
     * loads them after its last reply; a reply that is the last one shown while its comment has
     * more gets a row that loads the ones after it.
     */
    static List<BaseChannelItem2> buildRows(List<CommentItemBean> comments, String pageId, String xToken) {
        List<BaseChannelItem2> rows = new ArrayList<>();
        // Rows waiting for the end of a comment's replies, deepest on top; a row leaves when a
        // comment of its level or above comes (level - 1 for the rows after the last reply).
        ArrayList<PendingRow> pending = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            CommentItemBean comment = comments.get(i);
            if (comment == null || comment.getData() == null) {
                continue;
            }
            CommentDataBean data = comment.getData();
            int level = data.getComment_level();
            flush(rows, pending, level);
            rows.add(new CommentItemBinder(comment, pageId, xToken));

            if (!TextUtils.isEmpty(data.getQuote_id()) && !data.is_last_child() && isLastShown(comments, i)) {
                pending.add(new PendingRow(level - 1, moreRow(data, false)));
            }
            if (data.is_load_more_child()) {
                pending.add(new PendingRow(level, moreRow(data, true)));
            }
        }
        flush(rows, pending, Integer.MIN_VALUE);
        return rows;
    }

    private static void flush(List<BaseChannelItem2> rows, ArrayList<PendingRow> pending, int level) {
        while (!pending.isEmpty() && pending.get(pending.size() - 1).level >= level) {
            rows.add(pending.remove(pending.size() - 1).row);
        }
    }

    /**
     * Whether no later comment of the batch is a sibling of comment i: the next one of its level
     * or above is above it, or there is none.
     */
    private static boolean isLastShown(List<CommentItemBean> comments, int i) {
        int level = comments.get(i).getData().getComment_level();
        for (int j = i + 1; j < comments.size(); j++) {
            CommentItemBean next = comments.get(j);
            if (next == null || next.getData() == null) {
                continue;
            }
            int nextLevel = next.getData().getComment_level();
            if (nextLevel <= level) {
                return nextLevel < level;
            }
        }
        return true;
    }

    private static LoadMoreChildItem moreRow(CommentDataBean data, boolean ofReplies) {
        CommentMoreBean more = new CommentMoreBean();
        more.setComment_id(data.getComment_id());
        more.setComment_root_id(data.getComment_root_id());
        more.setQuote_id(data.getQuote_id());
        more.setComment_level(data.getComment_level());
        more.setIs_load_more_child(ofReplies);
        more.setIs_last_child(!ofReplies || data.is_last_child());
        return new LoadMoreChildItem(more);
    }

    /**
     * Puts the user's new comment in the rows: right under the comment it answers, or, with no
     * target, first among the comments.
     */
    public static void insertLocalComment(List<BaseChannelItem2> items, CommentItemBean target, CommentItemBean comment,
                                          String xToken) {
        if (items == null || comment == null) {
            return;
        }
        int index = -1;
        String pageId = null;
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof CommentItemBinder)) {
                continue;
            }
            CommentItemBinder row = (CommentItemBinder) items.get(i);
            if (pageId == null) {
                pageId = row.getPageId();
            }
            if (target == null) {
                index = i;
                break;
            }
            if (isSameComment(row.getData(), target)) {
                index = i + 1;
                break;
            }
        }
        if (index < 0) {
            index = target == null ? items.size() : firstCommentIndex(items);
        }
        items.add(index, new CommentItemBinder(comment, pageId, xToken));
    }

    private static int firstCommentIndex(List<BaseChannelItem2> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CommentItemBinder) {
                return i;
            }
        }
        return items.size();
    }

    private static boolean isSameComment(CommentItemBean row, CommentItemBean target) {
        if (row == target) {
            return true;
        }
        if (row == null || row.getData() == null || target.getData() == null) {
            return false;
        }
        String id = target.getData().getComment_id();
        return !TextUtils.isEmpty(id) && id.equals(row.getData().getComment_id());
    }

    /**
     * The text shared for the comment of row index: "name：text", followed by "//@name：text" of each
     * comment it answers that stands in the rows.
     */
    public static String getShareComments(List<BaseChannelItem2> items, int index) {
        if (items == null || index < 0 || index >= items.size() || !(items.get(index) instanceof CommentItemBinder)) {
            return "";
        }
        CommentItemBean comment = ((CommentItemBinder) items.get(index)).getData();
        StringBuilder text = new StringBuilder(shareText(comment));
        String quoteId = comment != null && comment.getData() != null ? comment.getData().getQuote_id() : null;
        for (int i = index - 1; i >= 0 && !TextUtils.isEmpty(quoteId); i--) {
            if (!(items.get(i) instanceof CommentItemBinder)) {
                continue;
            }
            CommentItemBean parent = ((CommentItemBinder) items.get(i)).getData();
            if (parent != null && parent.getData() != null && quoteId.equals(parent.getData().getComment_id())) {
                text.append("//@").append(shareText(parent));
                quoteId = parent.getData().getQuote_id();
            }
        }
        return text.toString();
    }

    private static String shareText(CommentItemBean comment) {
        if (comment == null || comment.getData() == null) {
            return "";
        }
        String name = comment.getNickname() == null ? "" : comment.getNickname();
        String content = comment.getData().getComment_contents() == null ? "" : comment.getData().getComment_contents();
        return name + "：" + content;
    }

    private static class PendingRow {
        final int level;
        final LoadMoreChildItem row;

        PendingRow(int level, LoadMoreChildItem row) {
            this.level = level;
            this.row = row;
        }
    }
}
