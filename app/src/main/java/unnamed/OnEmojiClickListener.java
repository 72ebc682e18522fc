package unnamed;

/**
 * Told which emoji the user picked in the comment emoji grid, by its code.
 */
public interface OnEmojiClickListener {
    void onEmojiClick(String code);
}
