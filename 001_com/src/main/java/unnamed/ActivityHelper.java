package unnamed;

import android.app.Activity;

/**
 * Part of the operator one-tap sign-in stand-in (see SdkManager2): the sign-in SDK's hook that
 * re-applies its page settings on every resume. The pages style their own bars and views from the
 * AuthUiConfig; this stand-in adds nothing beyond that.
 */
public class ActivityHelper {

    public static void applyUiConfig(Activity activity, AuthUiConfig uiConfig, UiIdProvider viewIds) {
    }
}
