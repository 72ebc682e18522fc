// Stand-in for the phone-verification SDK's base: the context the SDK works in, the host app's.
package unnamed;

import android.content.Context;

import com.tortemex.news2.IfengNewsApp;

public abstract class BaseVerification {

    public static Context getContext() {
        return IfengNewsApp.getInstance().getApplicationContext();
    }
}
