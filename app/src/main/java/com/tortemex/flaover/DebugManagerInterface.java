package com.tortemex.flaover;

/**
 * debug 调试类接口
 */
public interface DebugManagerInterface {

    /**
     * 初始化FPS,用来查看帧率
     */
    void initFpsWindow();
}
