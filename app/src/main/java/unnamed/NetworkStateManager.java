package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltavia.system.listener.NetworkListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells registered screens when the connection becomes wifi, becomes mobile or goes away. It
 * listens to the system's connectivity broadcast from the first getInstance on.
 */
public class NetworkStateManager extends BroadcastReceiver {
    private static NetworkStateManager instance;

    private final List<NetworkListener> listeners = new ArrayList<>();

    public static synchronized NetworkStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStateManager();
            context.getApplicationContext().registerReceiver(instance,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return instance;
    }

    public synchronized void addListener(NetworkListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerListener(NetworkListener listener) {
        addListener(listener);
    }

    public synchronized void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        List<NetworkListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (NetworkListener listener : current) {
            if (info == null || !info.isConnected()) {
                listener.onDisconnected(info);
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                listener.onWifiConnected(info);
            } else {
                listener.onMobileConnected(info);
            }
        }
    }
}
