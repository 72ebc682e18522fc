// Stand-in for the phone-verification SDK's run configuration: the listener a run reports to.
package unnamed;

import com.prirovel.mobile.verification.VerificationListener;

public class VerificationConfig {
    public final VerificationListener listener;

    public VerificationConfig(VerificationListener listener) {
        this.listener = listener;
    }
}
