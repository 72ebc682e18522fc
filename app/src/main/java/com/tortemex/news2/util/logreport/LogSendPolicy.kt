/*
 * Declares four constants naming when logs get sent, with no logic.
 */
package com.tortemex.news2.util.logreport

enum class LogSendPolicy {
    SEND_IMMEDIATELY, SEND_PER_THRESHOLD, SEND_REMAIN_ON_EXIT, SEND_CACHE_ON_START
}
