package unnamed;

/**
 * Push channel of OPPO devices. OPPO's push SDK is not part of this build; PushIntentFactory runs
 * the app's own channel (IPushImpl) beside this handler on these devices, and that channel carries
 * the pushes, so this handler has no service of its own to register, pause or resume.
 */
public class OppoPushImpl implements PushChannel {

    @Override
    public void register() {
    }

    @Override
    public void resumePush() {
    }

    @Override
    public void pausePush() {
    }
}
