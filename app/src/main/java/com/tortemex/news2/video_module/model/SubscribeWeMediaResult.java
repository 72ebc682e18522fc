/*
 * Serializable holder for two integer fields, result and code, exposed through plain getters and
 * setters with no range or meaning enforced.
 */
package com.tortemex.news2.video_module.model;

import java.io.Serializable;

/**
 * 功能说明: 订阅（取消订阅）媒体返回消息
 */
public class SubscribeWeMediaResult implements Serializable{

    private int result;
    private int code;

    public void setResult(int result) {
        this.result = result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    /**
     * Prints both fields in braces, so result=1 and code=0 give SubscribeWeMediaResult{result=1,
     * code=0}.
     */
    @Override
    public String toString() {
        return "SubscribeWeMediaResult{" +
                "result=" + result +
                ", code=" + code +
                '}';
    }
}
