package unnamed;

/**
 * Key that the game center appends to the fields of a gift request before signing them. It is
 * issued with the game center account; this build carries a placeholder.
 */
public class SignConfig {

    public static final String signKey = "YOUR_GAME_CENTER_SIGN_KEY";
}
