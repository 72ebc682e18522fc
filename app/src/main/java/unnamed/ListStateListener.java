package unnamed;

/**
 * A channel page told by its list of a change of the list's state (onlyNight: only the day/night
 * style changed, so the rows need a redraw and no new data).
 */
public interface ListStateListener {

    void onStateChanged(boolean onlyNight);
}
