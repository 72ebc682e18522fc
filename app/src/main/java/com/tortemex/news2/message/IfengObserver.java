/*
 * Receives each message a subject publishes, typed only as Object.
 */
package com.tortemex.news2.message;

public interface IfengObserver {
    /**
     * 订阅者, 用于监听
     */
    void update(Object msg);
}
