package com.lorvatec.monitor;

/**
 * Log tag of the monitor.
 */
public class LogConstants {

    public static final String LOG_TAG = "lorvatec_monitor";
}
