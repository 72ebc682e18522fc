/*
 * Deserialized response whose data carries one alert value, kept as a string rather than a
 * boolean, telling whether the conversation may be deleted.
 */
package com.tortemex.news2.im.model;

import java.io.Serializable;

public class ConversationDeleteAlertCheckBean extends IMBaseBean {

    private static final long serialVersionUID = -1941297609395238161L;

    public Data data;

    public class Data implements Serializable {

        private static final long serialVersionUID = 6211611023364912519L;

        /**
         * 是否可以删除会话
         */
        public String alert;
    }
}
