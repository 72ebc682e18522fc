package unnamed;

/**
 * State of the footer row at the end of a comment list (LoadMoreItem): the view type the page
 * gives it and whether the list has comments to show beyond this row.
 */
public class LoadMoreData {

    private int type;

    private boolean hasMore;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
