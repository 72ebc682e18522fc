package unnamed;

/**
 * Where a share broadcast goes: the platform's handler and what to do there ("share", "bind"
 * or "unbind").
 */
public class ShareTarget {
    public ShareHandler handler;
    public String action;
}
