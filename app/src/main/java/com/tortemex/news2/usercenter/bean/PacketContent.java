package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * 包括状态码,错误信息,和红包有关的一些信息
 */
public class PacketContent implements Serializable {

    /**
     * Changing this value breaks deserialization of stored instances.
     */
    private static final long serialVersionUID = 3647883227379178557L;

    /**
     * 获取红包成功时的返回码
     */
    public static final int GET_OK = 200;

    /**
     * 用户已拆过本人真实发的红包
     */
    public static final int CODE_HAS_BEEN_UNPACK = 5002;

    /**
     * 用户已参与包含自身的多人红包
     */
    public static final int CODE_HAS_PARTICIPATED_IN = 5006;

    /**
     * 状态码,404,400等等
     */
    private int code;

    /**
     * 错误信息
     */
    private String msg;

    /**
     * 主数据内容实体类
     */
    private RedPacketInfo data;

    /**
     * Compare against GET_OK, CODE_HAS_BEEN_UNPACK or CODE_HAS_PARTICIPATED_IN. It is 0 when never
     * set.
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public RedPacketInfo getData() {
        return data;
    }
}
