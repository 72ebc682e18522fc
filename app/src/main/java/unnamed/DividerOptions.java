package unnamed;

/**
 * How the divider lines of a list are set: from which position on they are computed, and whether
 * the first item's top line and the last item's bottom line are hidden.
 */
public class DividerOptions {

    private final int startIndex;
    private final boolean hideTop;
    private final boolean hideBottom;

    public DividerOptions(int startIndex) {
        this(startIndex, false, false);
    }

    public DividerOptions(int startIndex, boolean hideTop, boolean hideBottom) {
        this.startIndex = startIndex;
        this.hideTop = hideTop;
        this.hideBottom = hideBottom;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public boolean shouldHideTop() {
        return hideTop;
    }

    public boolean shouldHideBottom() {
        return hideBottom;
    }
}
