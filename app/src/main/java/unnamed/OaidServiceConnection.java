/*
 * Reads the device OAID from a bound service a single time and saves it in preferences under
 * "device_oaid". It then asks UrlUtil to refresh its parameters from the context.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tortemex.news2.IfengNewsApp;

public final class OaidServiceConnection implements ServiceConnection {
    private Context context;
    private String tag = getClass().getSimpleName();

    public OaidServiceConnection(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        OaidInterface oaidInterface = OaidInterface.OaidStub.asInterface(service);
        if (oaidInterface != null) {
            try {
                String oaid = oaidInterface.getOaid();
                PreferenceUtil.putString(IfengNewsApp.getInstance(), "device_oaid", oaid);
                UrlUtil.refreshParams(context);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Unbinds right after the single read, whether or not the read threw; when
                // asInterface returns null, no unbind happens here.
                context.unbindService(this);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        IfengLogger.logInfo(tag, "onServiceDisconnected");
    }
}
