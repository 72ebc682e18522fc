package com.tortemex.daemon;

import android.content.Context;

/**
 * The two processes that keep each other alive: the persistent one and its daemon assistant, each
 * with the service and receiver that run in it, and the listener told when they start.
 */
public class DaemonConfigurations {

    public final Configuration persistentConfig;

    public final Configuration daemonAssistantConfig;

    public final DaemonListener listener;

    public DaemonConfigurations(Configuration persistentConfig, Configuration daemonAssistantConfig,
                                DaemonListener listener) {
        this.persistentConfig = persistentConfig;
        this.daemonAssistantConfig = daemonAssistantConfig;
        this.listener = listener;
    }

    public static class Configuration {

        public final String processName;

        public final String serviceName;

        public final String receiverName;

        public Configuration(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }

    public interface DaemonListener {

        void onPersistentStart(Context context);

        void onDaemonAssistantStart(Context context);

        void onWatchDaemonDead();
    }
}
