package unnamed;

public interface OnDataLoadListener<Content> {

    /**
     * Called with a start position and a count, and returns a boolean result.
     */
    boolean loadMore(int start, int count);

}
