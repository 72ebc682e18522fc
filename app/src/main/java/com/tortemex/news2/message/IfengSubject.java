package com.tortemex.news2.message;

/**
 * 发布者
 */
public interface IfengSubject {
    /**
     * 发布者对象注册
     */
    void regiestObserver(IfengObserver observer);

    /**
     * 发布者对象注销
     */
    void unregiestObserver(IfengObserver observer);

    /**
     * 消息通知
     */
    void notifyObservers(Object msg);
}
