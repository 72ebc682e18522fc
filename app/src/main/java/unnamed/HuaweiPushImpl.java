package unnamed;

/**
 * Push channel of Huawei devices. Huawei's push SDK is not part of this build, so the device
 * gets its pushes over the app's own channel, which this handler drives.
 */
public class HuaweiPushImpl implements PushChannel {

    private final IPushImpl channel = new IPushImpl();

    @Override
    public void register() {
        channel.register();
    }

    @Override
    public void resumePush() {
        channel.resumePush();
    }

    @Override
    public void pausePush() {
        channel.pausePush();
    }
}
