package unnamed;

/**
 * Base of the old share module's parameters: the target (platform handler and action) that a
 * share broadcast is meant for. ShareReceiver reads it from the parameters ShareManager holds.
 */
public class ShareBase {
    public ShareTarget shareTarget;
}
