package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide counters of the game center: serialCounter numbers GamePopularize objects in the
 * order they are created.
 */
public class Counters {

    public static final AtomicInteger serialCounter = new AtomicInteger();

    private Counters() {
    }
}
