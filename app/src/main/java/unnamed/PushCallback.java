package unnamed;

/**
 * Takes a search word that the user tapped (in the history or hot-word list), with the statistic
 * tag of the place it was tapped in.
 */
public interface PushCallback {
    void accept(String keyword, String type);
}
