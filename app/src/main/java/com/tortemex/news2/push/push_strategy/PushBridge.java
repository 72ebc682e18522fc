package com.tortemex.news2.push.push_strategy;

/**
 * 推送框架统一的接口类
 */
public interface PushBridge {

    /**
     * 推送框架的初始化
     */
    void initPush();

    /**
     * 整个推送框架暂停
     */
    void pausePush();

    /**
     * 整个推送框架重开
     */
    void startOrResumePush();

    /**
     * 主动关掉所有推送
     */
    void closePush();
}
