package unnamed;

/**
 * Entry to the device-identity SDK. The SDK is outside code that no registry here serves, so this
 * controller stands in for it: init starts nothing.
 */
public class ShuMengSdkController {

    public static void init() {
        IfengLogger.logDebug("ShuMengSdkController", "device-identity SDK not present");
    }
}
