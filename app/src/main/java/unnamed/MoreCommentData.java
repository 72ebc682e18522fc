/*
 * Holds the count shown on a more-comments row and the id that a tap on the row reports with the
 * read-reply statistic.
 */
package unnamed;

/**
 * 更多评论
 *
 */
public class MoreCommentData {

    private int count;

    private String id;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
