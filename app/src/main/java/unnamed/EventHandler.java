// Stand-in for the phone-verification SDK's event handler: hands the run's messages (43 done,
// 44 stage done, 45 stage failed, 46 stage started; arg1 = stage) to the listener on the main
// thread while the run is active. A failure or the end of the run makes it inactive.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirovel.mobile.verification.VerificationError;
import com.prirovel.mobile.verification.VerificationListener;

public class EventHandler extends Handler {
    public volatile boolean active;
    private final Logger logger;
    private final VerificationConfig config;

    public EventHandler(Context context, Logger logger, VerificationConfig config) {
        super(Looper.getMainLooper());
        this.logger = logger;
        this.config = config;
    }

    @Override
    public void handleMessage(Message msg) {
        VerificationListener listener = config != null ? config.listener : null;
        if (!active || listener == null) {
            return;
        }
        switch (msg.what) {
            case 43:
                active = false;
                listener.onSuccess();
                break;
            case 44:
                listener.onStageSuccess(msg.arg1);
                break;
            case 45:
                active = false;
                logger.logInfo("EventHandler", "stage " + msg.arg1 + " failed: " + msg.obj);
                listener.onStageFailure(msg.arg1, (VerificationError) msg.obj);
                break;
            case 46:
                listener.onStageStart(msg.arg1);
                break;
            default:
                break;
        }
    }
}
