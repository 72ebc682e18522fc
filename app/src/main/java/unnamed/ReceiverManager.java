package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.jaltavia.app.BaseBroadcastReceiver;
import com.tortemex.news2.receiver.ScreenOffReceiver;
import com.tortemex.news2.receiver.ScreenOnReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用级的系统广播：网络变化分发给 {@link NetworkListener}，记下存储卡是否挂载，
 * 锁屏阅读打开时接收亮屏、灭屏（ScreenOnReceiver、ScreenOffReceiver）。退出时全部注销。
 */
public class ReceiverManager {

    private static ReceiverManager instance;

    private final Context context;
    private final List<NetworkListener> networkListeners = new ArrayList<>();
    private final List<BroadcastReceiver> lockScreenReceivers = new ArrayList<>();
    private boolean registered;
    private boolean storageMounted;
    /** 上一次的网络类型，-1 为未连接 */
    private int lastNetworkType = -2;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            dispatchNetwork(ctx);
        }
    };

    private final BroadcastReceiver storageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            storageMounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
        }
    };

    private ReceiverManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        storageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static synchronized ReceiverManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReceiverManager(context);
        }
        return instance;
    }

    /** 注册网络和存储卡的广播；锁屏阅读打开时同时注册亮屏、灭屏 */
    public synchronized void registerReceivers() {
        if (!registered) {
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            IntentFilter storageFilter = new IntentFilter();
            storageFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            storageFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            storageFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            storageFilter.addDataScheme("file");
            context.registerReceiver(storageReceiver, storageFilter);
            registered = true;
        }
        if (PreferenceUtil.getBoolean(context, "lock_screen_read", false)) {
            registerLockScreen();
        }
    }

    public synchronized void registerLockScreen() {
        if (!lockScreenReceivers.isEmpty()) {
            return;
        }
        BaseBroadcastReceiver[] receivers = {new ScreenOnReceiver(), new ScreenOffReceiver()};
        for (BaseBroadcastReceiver receiver : receivers) {
            context.registerReceiver(receiver, receiver.getIntentFilter());
            lockScreenReceivers.add(receiver);
        }
    }

    public synchronized void unregisterLockScreen() {
        for (BroadcastReceiver receiver : lockScreenReceivers) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // 已经注销
            }
        }
        lockScreenReceivers.clear();
    }

    public synchronized void unregisterAll() {
        if (registered) {
            try {
                context.unregisterReceiver(networkReceiver);
                context.unregisterReceiver(storageReceiver);
            } catch (IllegalArgumentException e) {
                // 已经注销
            }
            registered = false;
        }
        unregisterLockScreen();
        networkListeners.clear();
    }

    public boolean isExternalStorageMounted() {
        return storageMounted || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public synchronized void addNetworkListener(NetworkListener listener) {
        if (listener != null && !networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }
    }

    public synchronized void removeNetworkListener(NetworkListener listener) {
        networkListeners.remove(listener);
    }

    /** 断开时 onDisconnected；从断开到连上时 onConnected；连接类型变化（如移动网络到 wifi）时 onChanged */
    private void dispatchNetwork(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        int type = info != null && info.isConnected() ? info.getType() : -1;
        int previous = lastNetworkType;
        lastNetworkType = type;
        if (type == previous) {
            return;
        }
        List<NetworkListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(networkListeners);
        }
        for (NetworkListener listener : listeners) {
            if (type == -1) {
                listener.onDisconnected(info);
            } else if (previous < 0) {
                listener.onConnected(info);
            } else {
                listener.onChanged(info);
            }
        }
    }
}
