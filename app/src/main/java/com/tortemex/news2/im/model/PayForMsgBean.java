/*
 * Deserialized response that describes paying for messages to toguid. It holds a send count and
 * three integer flags: whether the message has expired, whether it is a chat, and whether a pack
 * was created.
 */
package com.tortemex.news2.im.model;

import java.io.Serializable;

public class PayForMsgBean extends IMBaseBean {

    private static final long serialVersionUID = 8368445626342977096L;
    public Data data;
    public class Data implements Serializable {

        private static final long serialVersionUID = 8460191433333385841L;

        public String toguid;

        /**
         * 发送条数
         */
        public int paynum;

        /**
         * 私信是否过期
         */
        public int timesout;

        /**
         * 是否是聊天类型
         */
        public int ischat;

        /**
         * 是否创建红包
         */
        public int has_pack;


    }
}
