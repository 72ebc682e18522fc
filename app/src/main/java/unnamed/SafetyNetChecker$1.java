// Stand-in for the phone-verification SDK's SafetyNet result callback: the attestation's end goes
// to the checker's callback (status text when it failed, null when it succeeded) with its duration.
package unnamed;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.safetynet.SafetyNetApi;

public class SafetyNetChecker$1 implements ResultCallback<SafetyNetApi.zza> {
    private final SafetyNetChecker checker;

    public SafetyNetChecker$1(SafetyNetChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onResult(SafetyNetApi.zza result) {
        String error = result.getStatus().isSuccess() ? null : result.getStatus().getStatusMessage();
        checker.callback.onError(error, checker.stopwatch.elapsed());
    }
}
