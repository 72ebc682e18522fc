/*
 * Switches an analytics tracker and its broadcast receiver component on or off according to a
 * stored preference, but only once the privacy dialog has been shown. setupAnalytics is the entry
 * point. If initialization throws, enableSdk falls back to disableSdk, which leaves the receiver
 * component disabled.
 */
package unnamed;

import com.obtaren.track.ObtarenTracker;
import com.obtaren.track.receiver.ObtarenReceiver;
import com.tortemex.news2.IfengNewsApp;

public class LorvatecSdkController {

    /**
     * e观sdk初始化
     */
    public static void setupAnalytics() {
        // Until the privacy dialog has been shown, nothing is enabled or disabled and the
        // components keep their current state.
        if (!PrivacyDialogHelper.isPrivacyDialogShown()) {
            return;
        }

        //e观sdk相关启动
        if (PreferenceUtil.isLorvatecEnabled()) {
            enableSdk();
        } else {
            disableSdk();
        }
    }


    private static void enableSdk() {
        try {
            ComponentSwitch.enableComponents(ObtarenReceiver.class);
            ObtarenTracker.init(IfengNewsApp.getInstance(), "YOUR_LORVATEC_APP_KEY", AppConfig.publishId);
            IfengLogger.logDebug("LorvatecSDKController", "lorvatec sdk is enabled.");
        } catch (Exception e) {
            disableSdk();
            e.printStackTrace();
        }

    }

    private static void disableSdk() {
        try {
            // A failure to disable the receiver is printed only; the disabled message is logged
            // either way.
            ComponentSwitch.disableComponents(ObtarenReceiver.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IfengLogger.logDebug("LorvatecSDKController", "lorvatec sdk is disabled.");
    }
}
