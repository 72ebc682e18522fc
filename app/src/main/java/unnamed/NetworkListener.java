package unnamed;

import android.net.NetworkInfo;

/**
 * Told when the connection comes up, goes down or changes type (NetworkStateMonitor keeps the
 * app's network type from these; players and downloads pause or go on).
 */
public interface NetworkListener {
    void onConnected(NetworkInfo info);

    void onDisconnected(NetworkInfo info);

    void onChanged(NetworkInfo info);
}
