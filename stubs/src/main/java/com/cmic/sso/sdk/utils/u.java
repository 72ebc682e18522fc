// Stand-in for the China Mobile one-tap sign-in SDK (its name as the SDK ships it): runs a request task.
package com.cmic.sso.sdk.utils;

import android.content.Context;
import android.os.Bundle;

public class u {

    /** One request task, with its context and request bundle. */
    public abstract static class a {

        protected final Context context;
        protected final Bundle bundle;

        public a(Context context, Bundle bundle) {
            this.context = context;
            this.bundle = bundle;
        }

        public abstract void a();
    }

    public static void a(a task) {
        task.a();
    }
}
