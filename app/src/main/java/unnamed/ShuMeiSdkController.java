package unnamed;

/**
 * Entry to the device-fingerprint (anti-fraud) SDK. The SDK is outside code that no registry here
 * serves, so this controller stands in for it: init finds no SDK, isEnabled stays false and there
 * is no fingerprint, so callers send their requests without one.
 */
public class ShuMeiSdkController {

    private static boolean enabled;

    public static void init() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** The SDK's device fingerprint; empty while the SDK is not there */
    public static String getDeviceId() {
        return "";
    }
}
