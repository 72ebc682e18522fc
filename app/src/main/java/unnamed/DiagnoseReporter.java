package unnamed;

import android.content.Intent;

import com.tortemex.news2.IfengNewsApp;

/**
 * Sends the log of a finished network diagnosis (pings and lookups of the app's hosts) through the
 * app's log-sending service.
 */
public class DiagnoseReporter {

    public static void report() {
        IfengNewsApp app = IfengNewsApp.getInstance();
        if (app == null) {
            return;
        }
        Intent intent = new Intent("com.tortemex.intent.SEND_ERR_LOG");
        intent.putExtra("type", "diagnose_log");
        intent.setPackage(app.getPackageName());
        try {
            app.startService(intent);
        } catch (RuntimeException e) {
            // not allowed to start a service from the background: the log stays for the next send
            IfengLogger.logWarning("DiagnoseReporter", "startService: " + e);
        }
    }
}
