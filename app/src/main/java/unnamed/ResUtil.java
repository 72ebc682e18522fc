package unnamed;

import android.content.Context;

import com.tortemex.news2.IfengNewsApp;

/**
 * Reads strings from the app's resources without a context at hand. init keeps the application
 * context; before init the application instance is used.
 */
public class ResUtil {

    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static String getString(int resId) {
        Context context = appContext != null ? appContext : IfengNewsApp.getInstance();
        return context.getString(resId);
    }
}
