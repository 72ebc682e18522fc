// Stand-in for the phone-verification SDK's SafetyNet check: holds what the attestation call
// needs (context, stopwatch, callback) and tells the callback how it ended.
package unnamed;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.safetynet.SafetyNetApi;

public class SafetyNetChecker {

    /**
     * Told once when the check has ended, with the error text (null when none) and its duration.
     */
    public interface Callback {
        void onError(String errorMessage, long durationMs);
    }

    public final Context context;
    public final Logger logger;
    public final Callback callback;
    public final Stopwatch stopwatch = new Stopwatch();

    public SafetyNetChecker(Context context, Logger logger, Callback callback) {
        this.context = context;
        this.logger = logger;
        this.callback = callback;
    }

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * A connection to Play services that fails ends the check.
     */
    public class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

        public ConnectionFailedListener(byte unused) {
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            callback.onError(result.getErrorMessage(), stopwatch.elapsed());
        }
    }

    /**
     * The SafetyNet result callback: the attestation's end goes to the checker's callback (status
     * text when it failed, null when it succeeded) with its duration.
     */
    public static class AttestationCallback implements ResultCallback<SafetyNetApi.zza> {
        private final SafetyNetChecker checker;

        public AttestationCallback(SafetyNetChecker checker) {
            this.checker = checker;
        }

        @Override
        public void onResult(SafetyNetApi.zza result) {
            String error = result.getStatus().isSuccess() ? null : result.getStatus().getStatusMessage();
            checker.callback.onError(error, checker.stopwatch.elapsed());
        }
    }
}
