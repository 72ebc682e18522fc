package unnamed;

/**
 * One entry of a HistoryRecord: the text the record writes for it (between "@" separators).
 */
public class HistoryItem {

    private final String text;

    public HistoryItem(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
