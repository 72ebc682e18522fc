/*
 * Top-level response of a topic request: a server code, an error message and the topic unit
 * payload, which is reached through getTopicUnit.
 */
package com.tortemex.news2.bean.new_topic;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

public class NewTopicResult implements PageEntity, Serializable {

    /**
     * 服务器返回的code
     */
    private int code;

    /**
     * msg，用于提示错误原因
     */
    private String msg;


    /**
     * A single unit rather than a list; read it with getTopicUnit.
     */
    private NewTopicUnit data;

    @Override
    public List<?> getData() {
        return null;
    }

    @Override
    public int getPageSum() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public NewTopicUnit getTopicUnit() {
        return data;
    }
}
