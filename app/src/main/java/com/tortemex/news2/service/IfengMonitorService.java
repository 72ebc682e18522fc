package com.tortemex.news2.service;

/**
 * The service of the app's ":pushservice" process, which the keep-alive daemon watches: like the daemon's own service it asks to be started again when the system ends it, so the push connection comes back.
 */
public class IfengMonitorService extends IfengDaemonService {
}
