package com.tortemex.daemon;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unnamed.BaseContextAttacher;
import unnamed.DaemonStrategy;

/**
 * Starts, in each of the two configured processes, the service that belongs there and tells the
 * listener. Other processes, such as the main one, are left alone. The native watching between
 * the two processes is not part of this class.
 */
public class DefaultDaemon implements BaseContextAttacher {

    private final DaemonConfigurations configurations;

    public DefaultDaemon(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    @Override
    public void onAttachBaseContext(Context base) {
        if (configurations == null || base == null) {
            return;
        }
        String processName = currentProcessName();
        if (processName == null) {
            return;
        }
        DaemonConfigurations.Configuration persistent = configurations.persistentConfig;
        DaemonConfigurations.Configuration assistant = configurations.daemonAssistantConfig;
        if (persistent != null && processName.equals(persistent.processName)) {
            startService(base, persistent);
            DaemonStrategy.DaemonProvider.getInstance().setPartnerService(base, assistant);
            if (configurations.listener != null) {
                configurations.listener.onPersistentStart(base);
            }
        } else if (assistant != null && processName.equals(assistant.processName)) {
            startService(base, assistant);
            DaemonStrategy.DaemonProvider.getInstance().setPartnerService(base, persistent);
            if (configurations.listener != null) {
                configurations.listener.onDaemonAssistantStart(base);
            }
        }
    }

    private void startService(Context context, DaemonConfigurations.Configuration configuration) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), configuration.serviceName));
            context.startService(intent);
        } catch (Exception e) {
            // A service that may not start from here (background limits) is started by its
            // receiver instead.
            e.printStackTrace();
        }
    }

    private static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }
}
