package unnamed;

/**
 * A way pushes reach the device (a vendor's push service or the app's own channel): registered
 * once, then paused and resumed as the user switches pushes off and on.
 */
public interface PushChannel {

    void register();

    void resumePush();

    void pausePush();
}
